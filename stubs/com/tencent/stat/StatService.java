package com.tencent.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for MTA analytics: starting it only writes the app key and version to the Android log.
 */
public class StatService {

	public static void startStatService(Context context, String appKey, String version) throws MtaSDkException {
		Log.i("StatService", "started " + appKey + " " + version);
	}
}
