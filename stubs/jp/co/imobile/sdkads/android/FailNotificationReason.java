// Stand-in for the i-mobile ad SDK: only the reasons that this stand-in's ImobileSdkAd gives.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	SPOT_NOT_REGISTERED, AD_NOT_READY
}
