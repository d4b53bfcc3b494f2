package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ Open SDK: what one of QQ's screens answers.
 */
public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
