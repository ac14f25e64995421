// Stand-in for the i-mobile ad SDK, so the ad classes run without it. No ad is fetched or drawn:
// a registered spot's ad becomes ready on the main looper after start, and closes as soon as it is shown.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
	private static final ImobileSdkAdListener NO_LISTENER = new ImobileSdkAdListener() {};
	private static final Set<String> registered = new HashSet<String>();
	private static final Set<String> ready = new HashSet<String>();
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		registered.add(spotId);
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	/** Prepares an ad; the spot's listener hears of it from the main looper, never inside this call. */
	public static void start(final String spotId) {
		post(new Runnable() {
			public void run() {
				if(!registered.contains(spotId)) {
					listener(spotId).onFailed(FailNotificationReason.SPOT_NOT_REGISTERED);
					return;
				}
				ready.add(spotId);
				listener(spotId).onAdReadyCompleted();
			}
		});
	}

	public static void showAd(Activity activity, final String spotId) {
		final boolean wasReady = ready.remove(spotId);
		post(new Runnable() {
			public void run() {
				if(!wasReady) {
					listener(spotId).onFailed(FailNotificationReason.AD_NOT_READY);
					return;
				}
				listener(spotId).onAdShowCompleted();
				listener(spotId).onAdCloseCompleted();
				// The next ad is prepared at once, so a later load finds one.
				start(spotId);
			}
		});
	}

	private static ImobileSdkAdListener listener(String spotId) {
		ImobileSdkAdListener listener = listeners.get(spotId);
		return listener == null ? NO_LISTENER : listener;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
