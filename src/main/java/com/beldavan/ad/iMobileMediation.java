/*
 * Adapts the iMobile full-screen SDK to AdMob's custom-event interstitial interface.
 * requestInterstitialAd parses publisher, media and spot IDs from the server parameter string.
 * Only on the first valid request in the process does it register the spot, attach a listener and
 * start it. SDK events go to whichever AdMob listener is stored at that moment. The listener and
 * ready flag are static and shared by every instance, while the activity and spot ID belong to
 * each instance and feed showInterstitial.
 */
package com.beldavan.ad;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

//Google AdMob用カスタムイベントcall用クラス
public class iMobileMediation implements CustomEventInterstitial{

	// キー列挙子
	public enum Key {PublisherID, MediaId, SpotId}
	
	// スタティック、1回のアプリ起動につき1回のregister
	private static CustomEventInterstitialListener listener;
	private Activity activity;
	private String spotId;
	/**
	 * Set by the first request with valid parameters; later requests only swap in their listener,
	 * so the SDK keeps the IDs and activity given first.
	 */
	private static boolean isRegister = false;
	private static boolean isReady = false;

	@Override
    public void destroy() {
	}
	
	/**
	 * Parameters are looked up by the Key constant names, such as "PublisherID", in the map
	 * AdUtility.stringToMap builds from serverParameter.
	 */
	@Override
    public void requestInterstitialAd(final CustomEventInterstitialListener _listener,
                                      Activity _activity,
                                      String label,
                                      String serverParameter,
                                      MediationAdRequest request,
                                      Object customEventExtra) {
		try	{
            Map<String, String> map = AdUtility.stringToMap(serverParameter);
            // Missing or empty parameters report a failure to the listener.
            if(map == null) { _listener.onFailedToReceiveAd(); return; }

            String publisherID = map.get(Key.PublisherID.name());
            if(publisherID == null || publisherID.length() == 0) { _listener.onFailedToReceiveAd(); return; }

            String mediaId = map.get(Key.MediaId.name());
            if(mediaId == null || mediaId.length() == 0) { _listener.onFailedToReceiveAd(); return; }

            String spotId = map.get(Key.SpotId.name());
            if(spotId == null || spotId.length() == 0) { _listener.onFailedToReceiveAd(); return; }

            activity = _activity;
            this.spotId = spotId;
            // Static because the SDK listener attached on the first request reads it; each request
            // replaces it, so callbacks reach the latest AdMob listener.
            listener = _listener;

            // 1回のアプリ起動1回だけのregister
            if(!isRegister) {
            	isRegister = true;

				ImobileSdkAd.registerSpotFullScreen(_activity, publisherID, mediaId, spotId);
				ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {
	
					@Override
					public void onAdReadyCompleted() {
						// Stays true until showInterstitial or onFailed clears it, letting later
						// requests report readiness immediately.
						isReady = true;

						if(listener != null) {
							listener.onReceivedAd();
						}
	                }

					@Override
					public void onAdShowCompleted() {
				    }
	
					@Override
					public void onAdCliclkCompleted() {
					}
	
					@Override
					public void onAdCloseCompleted() {
						// Close, dismiss and failure each notify at most once, then drop the
						// listener until the next request stores one.
						if(listener != null) {
							listener.onDismissScreen();
							listener = null;	//一発でdismissして終了するように
						}
					}
	
					@Override
					public void onFailed(FailNotificationReason failreason) {
						isReady = false;

						if(listener != null) {
							listener.onFailedToReceiveAd();
							listener = null;	//一発でdismissして終了するように
						}
					}
	
					@Override
					public void onDismissAdScreen() {
						if(listener != null) {
							listener.onDismissScreen();
							listener = null;	//一発でdismissして終了するように
						}
					}
				});

				ImobileSdkAd.start(spotId);					
            }

            // すでに広告ロードが終わっている場合を考慮してみる
            if(isReady) {
				// Reports an ad that became ready before this request, since isReady persists
				// until a show or a failure.
				if(listener != null) {
					listener.onReceivedAd();
				}
            }
		} catch(Exception e) {	
			// Exceptions are only printed; the listener hears nothing in this case.
			e.printStackTrace();
		}
	}

	@Override
	public void showInterstitial() {
		try {
			// Cleared before showing, so a later request does not report the shown ad as ready.
			isReady = false;
			// Both values are set only by a request on this same instance that passed validation.
			ImobileSdkAd.showAd(activity, spotId);
		} catch(Exception e) {
			e.printStackTrace();			
		}
	}
}
