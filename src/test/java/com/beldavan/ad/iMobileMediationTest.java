/*
 * Checks iMobileMediation in the role of AdMob's custom event. A request that carries PublisherID,
 * MediaId and SpotId must end in onReceivedAd, showing must end in onDismissScreen, and a missing
 * or empty SpotId must end in onFailedToReceiveAd. A single listener records each callback name in
 * calls, so every assertion compares the whole sequence so far.
 */
package com.beldavan.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class iMobileMediationTest {

	/**
	 * JUnit makes a new test instance for each test method, so calls starts empty in each test.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
		public void onReceivedAd() { calls.add("onReceivedAd"); }
		public void onFailedToReceiveAd() { calls.add("onFailedToReceiveAd"); }
		public void onDismissScreen() { calls.add("onDismissScreen"); }
	};

	/** Requests as AdMob does, then idles the main looper. */
	private void request(iMobileMediation ad, String serverParameter) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The label is fixed, and no request or extra is given, so only serverParameter steers the
		// result.
		ad.requestInterstitialAd(listener, activity, "iMobile", serverParameter, null, null);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void requestShowAndRequestAgain() {
		iMobileMediation ad = new iMobileMediation();
		// A part without '=' is skipped.
		request(ad, "PublisherID=pub,note,MediaId=media,SpotId=spotM");
		// "note" has no '=', so stringToMap skips it, and the three IDs are still found.
		assertEquals(List.of("onReceivedAd"), calls);
		ad.showInterstitial();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("onReceivedAd", "onDismissScreen"), calls);
		// A new instance on spotM must still receive an ad after the first one was shown and
		// dismissed.
		request(new iMobileMediation(), "PublisherID=pub,MediaId=media,SpotId=spotM");
		assertEquals(List.of("onReceivedAd", "onDismissScreen", "onReceivedAd"), calls);
	}

	@Test
	public void requestWithoutSpotIdFails() {
		request(new iMobileMediation(), "PublisherID=pub,MediaId=media");
		// "SpotId=" maps SpotId to "" through substring(index + 1), so an empty value must fail
		// just as an absent key does.
		request(new iMobileMediation(), "PublisherID=pub,MediaId=media,SpotId=");
		assertEquals(List.of("onFailedToReceiveAd", "onFailedToReceiveAd"), calls);
	}
}
