// Stand-in for the i-mobile ad SDK: the events that its ImobileSdkAd reports for a spot.
package jp.co.imobile.sdkads.android;

public interface ImobileSdkAdListener {
	default void onAdReadyCompleted() {}

	default void onAdShowCompleted() {}

	default void onAdCliclkCompleted() {}

	default void onAdCloseCompleted() {}

	default void onFailed(FailNotificationReason reason) {}

	default void onDismissAdScreen() {}
}
