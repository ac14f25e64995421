// Stand-in for the Google Mobile Ads mediation interface; AdMob, the host, supplies it in a game.
package com.google.ads.mediation;

public interface MediationAdRequest {
}
