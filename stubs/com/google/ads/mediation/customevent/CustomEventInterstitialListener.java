// Stand-in for the Google Mobile Ads mediation interface; AdMob, the host, implements it in a game.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onReceivedAd();

	void onFailedToReceiveAd();

	void onDismissScreen();
}
