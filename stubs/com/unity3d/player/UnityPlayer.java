package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: what the game's scripts would be sent is written to the
 * Android log under the tag "Unity", as "gameObject.method: message".
 */
public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + ": " + message);
	}
}
