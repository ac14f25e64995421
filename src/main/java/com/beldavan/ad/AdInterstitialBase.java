package com.beldavan.ad;

import com.unity3d.player.UnityPlayer;

/**
 *   インタースティシャル広告の基底クラス
 *   Unity calls load and show; each callback reaches Unity's game object under its own name.
 */
public abstract class AdInterstitialBase {

	private String gameObjectName;
	private String params;

	/**
	 * Called by Unity. params is "publisherID,mediaId,spotId".
	 */
	public void load(String gameObjectName, String params) {
		this.gameObjectName = gameObjectName;
		this.params = params;
		loadCustom();
	}

	public void show() {
		showCustom();
	}

	protected abstract void loadCustom();

	protected abstract void showCustom();

	/**
	 * The params split on commas, empty fields kept. Null when none were given.
	 */
	protected String[] getParamsToArray() {
		return params == null ? null : params.split(",", -1);
	}

	public void onLoadSuccess() {
		sendToUnity("onLoadSuccess");
	}

	protected void onLoadFailure() {
		sendToUnity("onLoadFailure");
	}

	protected void onShowSuccess() {
		sendToUnity("onShowSuccess");
	}

	protected void onShowFailure() {
		sendToUnity("onShowFailure");
	}

	protected void onCloseStart() {
		sendToUnity("onCloseStart");
	}

	protected void onCloseSuccess() {
		sendToUnity("onCloseSuccess");
	}

	private void sendToUnity(String method) {
		UnityPlayer.UnitySendMessage(gameObjectName, method, "");
	}
}
