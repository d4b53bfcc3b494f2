/*
 * Keeps one object per app ID, so every createInstance caller shares its session and request
 * queue. Each screen method saves one listener, replacing any earlier one, and starts an activity
 * for result; onActivityResult answers and clears it, storing openid and token only after login or
 * reAuth.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ Open SDK, a sign-in and social service; not rebuilt. QQ's own screens are
 * activities started for result, with the action named after the screen; onActivityResult answers
 * the screen's listener with the JSON that the result Intent carries under KEY_RESPONSE. Open API
 * requests wait in requests until whoever plays the server answers them.
 */
public class Tencent {

	public static final int REQUEST_CODE = 0x5171;
	public static final String KEY_RESPONSE = "response";

	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

	/** Open API requests not yet answered, oldest first. */
	public final List<Request> requests = new ArrayList<Request>();

	private String openId;
	private String accessToken;
	private long expiresAt;
	private IUiListener screenListener;
	private boolean signingIn;

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null) {
			tencent = new Tencent();
			instances.put(appId, tencent);
		}
		return tencent;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	/** @param expiresIn seconds left */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		show(activity, new Intent("login").putExtra("scope", scope), listener, true);
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		show(activity, new Intent("reAuth").putExtra("scope", scope), listener, true);
	}

	public void invite(Activity activity, Bundle params, IUiListener listener) {
		show(activity, new Intent("invite").putExtras(params), listener, false);
	}

	public void brag(Activity activity, Bundle params, IUiListener listener) {
		show(activity, new Intent("brag").putExtras(params), listener, false);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		show(activity, new Intent("shareToQQ").putExtras(params), listener, false);
	}

	private void show(Activity activity, Intent screen, IUiListener listener, boolean signIn) {
		screenListener = listener;
		signingIn = signIn;
		activity.startActivityForResult(screen, REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IUiListener listener = screenListener;
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		screenListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (resultCode != Activity.RESULT_OK) {
			listener.onError(new UiError(resultCode, "QQ screen failed"));
		} else {
			try {
				JSONObject values = new JSONObject(data.getStringExtra(KEY_RESPONSE));
				if (signingIn && values.has("openid")) {
					setOpenId(values.getString("openid"));
					setAccessToken(values.getString("access_token"), values.getString("expires_in"));
				}
				listener.onComplete(values);
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage()));
			}
		}
	}

	/**
	 * Only queues the request; the real SDK sends it over the network and calls the listener
	 * itself.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
		requests.add(new Request(graphPath, params, httpMethod, listener, state));
	}

	public void getAppFriends(IRequestListener listener) {
		requestAsync("get_app_friends", null, "GET", listener, null);
	}

	/** One Open API request, as the server would receive it. */
	public class Request {
		public final String graphPath;
		public final Bundle params;
		public final String httpMethod;
		private final IRequestListener listener;
		private final Object state;

		Request(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
			this.graphPath = graphPath;
			this.params = params;
			this.httpMethod = httpMethod;
			this.listener = listener;
			this.state = state;
		}

		/** The server's answer. */
		public void answer(JSONObject response) {
			requests.remove(this);
			listener.onComplete(response, state);
		}
	}
}
