/*
 * Checks ReferrerReceiver through the real broadcast path. The INSTALL_REFERRER intent carries a
 * percent-encoded referrer; its utm_source must be stored for Unity to read and also posted to the
 * server at the manifest's referrer.url. A referrer with no utm_source must leave the stored type
 * empty, and removeReferrerType must reset it to "".
 */
package com.beldavan.referrer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.beldavan.stub.ReferrerServer;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Sends the Play Store's broadcast through the app context, as Android delivers it. */
	private static void sendReferrer(String referrer) {
		// The extra stays percent-encoded, as the Play Store sends it;
		// "utm_source%3Dads%26utm_medium%3Dbanner" decodes to utm_source=ads&utm_medium=banner.
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
		// Sent through the application so the receiver declared in the manifest picks it up.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void keepsAndPostsUtmSource() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("referrer.url");
		// Started before the broadcast, so the receiver's POST finds a listener.
		ReferrerServer server = new ReferrerServer(url);
		try {
			sendReferrer("utm_source%3Dads%26utm_medium%3Dbanner");
			assertEquals("ads", ReferrerReceiver.getReferrerType());
			// poll returns null after 10 seconds, so a POST that never arrives fails the assertion
			// instead of hanging the test.
			assertEquals("ads", server.received.poll(10, TimeUnit.SECONDS));
			ReferrerReceiver.removeReferrerType();
			// After removal the stored type reads as an empty string, not null.
			assertEquals("", ReferrerReceiver.getReferrerType());
		} finally {
			// Stopping in finally frees the port even when an assertion fails, so a later test can
			// bind it again.
			server.stop();
		}
	}

	@Test
	public void referrerWithoutUtmSourceStoresNothing() {
		sendReferrer("utm_medium%3Dbanner");
		assertEquals("", ReferrerReceiver.getReferrerType());
	}
}
