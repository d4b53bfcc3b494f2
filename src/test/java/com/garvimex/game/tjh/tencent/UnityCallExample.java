package com.garvimex.game.tjh.tencent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part under Robolectric. It starts the activity, makes the one call named
 * by -Dcall with -Dinfo as sInfo, lets the main looper run and prints what the log got. Not run by
 * plain mvn test; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallExample {

	@Test
	public void call() throws Exception {
		TJHQQGameMain activity = Robolectric.buildActivity(TJHQQGameMain.class).setup().get();
		String call = System.getProperty("call", "getSystemProperty");
		for (Method method : TJHQQGameMain.class.getMethods()) {
			if (method.getName().equals(call)) {
				Hashtable<String, String> kv = new Hashtable<String, String>();
				if (method.getParameterCount() == 2) {
					method.invoke(activity, kv, System.getProperty("info", ""));
				} else {
					method.invoke(activity, kv);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
	}
}
