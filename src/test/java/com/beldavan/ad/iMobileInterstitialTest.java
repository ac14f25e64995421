/*
 * Checks that iMobileInterstitial reports each outcome to the named Unity game object, by reading
 * back the UnityPlayer log lines. One ad is loaded and shown twice, and the expected list grows by
 * four messages each round because the log keeps every line. Params with a missing or empty ID, or
 * with no params at all, must each end in onLoadFailure.
 */
package com.beldavan.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class iMobileInterstitialTest {

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** What Unity's game objects were sent, from the Unity stand-in's log. */
	private static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			// Each line reads as object.method(message), and the message is empty, as in
			// "AdObject.onLoadSuccess()".
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void loadAndShowReportToUnityEachTime() {
		iMobileInterstitial ad = new iMobileInterstitial();
		List<String> expected = new ArrayList<String>();
		for(int i = 0; i < 2; i++) {
			ad.load("AdObject", "pub,media,spotI");
			ShadowLooper.idleMainLooper();
			ad.show();
			ShadowLooper.idleMainLooper();
			// The messages are expected in this order: load success, show success, then close
			// start before close success.
			expected.addAll(List.of("AdObject.onLoadSuccess()", "AdObject.onShowSuccess()",
					"AdObject.onCloseStart()", "AdObject.onCloseSuccess()"));
			assertEquals(expected, unityMessages());
		}
	}

	@Test
	public void loadWithoutAllIdsFails() {
		// "pub,media,".split(",", -1) gives ["pub", "media", ""], so the spot ID is present but
		// empty; without -1, the trailing empty field would be dropped, leaving two fields.
		new iMobileInterstitial().load("AdObject", "pub,media,");
		new iMobileInterstitial().load("NoParams", null);
		new iMobileInterstitial().load("OneId", "pub");
		// One idle serves all three loads; the messages must appear in the order the loads were
		// called.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("AdObject.onLoadFailure()", "NoParams.onLoadFailure()", "OneId.onLoadFailure()"),
				unityMessages());
	}
}
