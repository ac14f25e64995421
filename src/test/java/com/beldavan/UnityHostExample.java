/*
 * Drives the plug-in from start to end under Robolectric, playing each host in turn. As Unity, it
 * loads and shows one interstitial twice; as AdMob, it requests and shows one through the custom
 * event with a listener that prints each callback; as the Play Store, it broadcasts an install
 * referrer, then reads and clears the stored type. The ReferrerServer is started first, at the
 * manifest's referrer.url, so that a referrer POST has somewhere to land, and it is stopped last.
 * Every asynchronous step is followed by idling the main looper, where the ad SDK posts its
 * callbacks.
 */
package com.beldavan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.beldavan.ad.iMobileInterstitial;
import com.beldavan.ad.iMobileMediation;
import com.beldavan.referrer.ReferrerReceiver;
import com.beldavan.stub.ReferrerServer;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the hosts' part (Unity, AdMob, the Play Store) under Robolectric.
 * Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// Sends Robolectric's captured log to standard output, so the UnityPlayer messages show
		// what Unity would receive.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// Throws if the package is not found; the referrer.url meta-data entry sets the server's
		// host, port and path.
		String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("referrer.url");
		ReferrerServer server = new ReferrerServer(url);

		// Unity: load and show an interstitial, twice.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// One instance is reused, so the second round checks that a load still works after a show.
		iMobileInterstitial interstitial = new iMobileInterstitial();
		for(int i = 0; i < 2; i++) {
			interstitial.load("AdObject", "publisher1,media1,spot1");
			// Without this idle, show would run before the posted ready callback; showAd would
			// then find the spot not ready and report AD_NOT_READY.
			ShadowLooper.idleMainLooper();
			interstitial.show();
			ShadowLooper.idleMainLooper();
		}

		// AdMob: request and show through the custom event.
		iMobileMediation mediation = new iMobileMediation();
		mediation.requestInterstitialAd(new CustomEventInterstitialListener() {
			public void onReceivedAd() { System.out.println("AdMob listener: onReceivedAd"); }
			public void onFailedToReceiveAd() { System.out.println("AdMob listener: onFailedToReceiveAd"); }
			public void onDismissScreen() { System.out.println("AdMob listener: onDismissScreen"); }
		}, UnityPlayer.currentActivity, "iMobile", "PublisherID=publisher1,MediaId=media1,SpotId=spot2", null, null);
		ShadowLooper.idleMainLooper();
		mediation.showInterstitial();
		ShadowLooper.idleMainLooper();

		// The Play Store: the install referrer; then Unity reads and clears it.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dexample%26utm_medium%3Dcpc"));
		// The broadcast is delivered on the main looper, so the receiver runs only here.
		ShadowLooper.idleMainLooper();
		// Waits up to 10 seconds for the POST. The result is dropped, and a timeout yields null,
		// but the wait keeps stop from running before the server has answered.
		server.received.poll(10, TimeUnit.SECONDS);
		System.out.println("getReferrerType: \"" + ReferrerReceiver.getReferrerType() + "\"");
		ReferrerReceiver.removeReferrerType();
		System.out.println("after removeReferrerType: \"" + ReferrerReceiver.getReferrerType() + "\"");
		server.stop();
	}
}
