// Stand-in for the Unity engine's UnityPlayer, so the plug-in runs without Unity.
// In a game, Unity's own activity sets currentActivity and UnitySendMessage reaches a game object;
// here the message only goes to the Android log under the tag "UnityPlayer".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
