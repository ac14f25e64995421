/*
 * Loads and shows an iMobile full-screen interstitial for the current Unity activity and forwards
 * SDK listener events to the base class's load, show and close callbacks. loadCustom checks three
 * parameters: publisher ID, media ID and spot ID. It registers and starts the spot once per
 * process, then attaches a listener. showCustom then displays the spot stored by the last load.
 * Static flags shared by every instance track three things: one-time registration, whether the SDK
 * has an ad ready, and whether a load still owes its success report.
 */
package com.beldavan.ad;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 *   iMobileインタースティシャル広告
 */
public class iMobileInterstitial extends AdInterstitialBase {
	
	/**
	 * Stays true until the first load that passes validation, then is cleared before registering,
	 * so later loads skip registerSpotFullScreen and start.
	 */
	private static boolean _initialize = true;
	private static String _spotId;
	private static boolean _isReady = false;
	/**
	 * Set when a validated load begins and cleared by the first onLoadSuccess, so the ready
	 * callback and the ready check below cannot both report success for one load.
	 */
	private static boolean _isCalled = false;

	/**
	 *   カスタム広告読込処理
	 */
	protected void loadCustom() {
		Log.i("iMobileInterstitial.loadCustom", "iMobileInterstitial.loadCustom");

		// Expects publisher ID, media ID and spot ID in that order; fewer than three entries, or
		// no current Unity activity, fails the load at once.
		String[] params = getParamsToArray();

		if(params == null || params.length < 3 || UnityPlayer.currentActivity == null) {
			onLoadFailure();
			return;
		}

		String publisherID = params[0];
		if(publisherID == null || publisherID.length() == 0) {
			onLoadFailure();
			return;
		}

		// media ID
		String mediaId = params[1];
		if(mediaId == null || mediaId.length() == 0) {
			onLoadFailure();
			return;
		}

		// Assigned before it is checked, so even a load that fails here replaces the spot ID that
		// showCustom uses.
		_spotId = params[2];
		if(_spotId == null || _spotId.length() == 0) {
			onLoadFailure();
			return;
		}

		_isCalled = true;

		try	{
			// iMobile用設定
			if(_initialize) {
				_initialize = false;
				ImobileSdkAd.registerSpotFullScreen(UnityPlayer.currentActivity, publisherID, mediaId, _spotId);
				ImobileSdkAd.start(_spotId);					
			}

			// Replaced on each load, so SDK events for this spot reach the instance that loaded
			// most recently.
			ImobileSdkAd.setImobileSdkAdListener(_spotId, new ImobileSdkAdListener() {

				@Override
				public void onAdReadyCompleted() {
					Log.i("iMobileInterstitial.ImobileSdkAdListener.onAdReadyCompleted", "iMobileInterstitial.ImobileSdkAdListener.onAdReadyCompleted");
					_isReady = true;
					onLoadSuccess();
				}

				@Override
				public void onAdShowCompleted() {
					Log.i("iMobileInterstitial.ImobileSdkAdListener.onAdShowCompleted", "iMobileInterstitial.ImobileSdkAdListener.onAdShowCompleted");
					onShowSuccess();
				}

				@Override
				public void onAdCliclkCompleted() {
					Log.i("iMobileInterstitial.ImobileSdkAdListener.onAdCliclkCompleted", "iMobileInterstitial.ImobileSdkAdListener.onAdCliclkCompleted");
				}

				@Override
				public void onAdCloseCompleted() {
					Log.i("iMobileInterstitial.ImobileSdkAdListener.onAdCloseCompleted", "iMobileInterstitial.ImobileSdkAdListener.onAdCloseCompleted");
					onCloseStart();
					onCloseSuccess();
				}

				@Override
				public void onFailed(FailNotificationReason reason) {
					Log.i("iMobileInterstitial.ImobileSdkAdListener.onFailed", "iMobileInterstitial.ImobileSdkAdListener.onFailed" + reason);
					// Every SDK failure is reported as a load failure, whatever phase it comes in.
					onLoadFailure();
				}

				@Override
				public void onDismissAdScreen() {
					Log.i("iMobileInterstitial.ImobileSdkAdListener.onDismissAdScreen", "iMobileInterstitial.ImobileSdkAdListener.onDismissAdScreen");				
					onCloseSuccess();
				}

			});

			// すでに広告ロードが終わっている場合を考慮してみる
			if(_isReady) {
				// Covers an ad that became ready before this listener was attached, since _isReady
				// persists across loads until showCustom clears it.
				onLoadSuccess();
			}
		} catch(Exception e) {
			e.printStackTrace();
			onLoadFailure();
		}
	}

	/**
	 * Example: a load sets _isCalled, the ready callback forwards success and clears it, and the
	 * later call from the ready check is then ignored.
	 */
	public void onLoadSuccess() {
		if(_isCalled) {
			_isCalled = false;
			super.onLoadSuccess();
		}
	}

	/**
	 *   カスタム広告表示
	 */
	protected void showCustom() {
		Log.i("iMobileInterstitial.showCustom", "iMobileInterstitial.showCustom");

		try {
			// Cleared before showing, so a later load waits for a fresh ready callback instead of
			// reporting the ad just shown.
			_isReady = false;
			ImobileSdkAd.showAd(UnityPlayer.currentActivity, _spotId);
		} catch(Exception e) {
			e.printStackTrace();
			onShowFailure();
		}
	}
}
