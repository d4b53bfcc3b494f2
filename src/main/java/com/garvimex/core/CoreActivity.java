/*
 * Bridges game-side calls to an SDK listener through a message queue. Each request method packs an
 * action code into arg1 and a payload into obj, and addAndroidUI stamps the message and posts it
 * to the handler created in onCreate. That handler later calls showAndroidUI on the thread that
 * ran onCreate. showAndroidUI turns the payload into a key/value table and passes it to the
 * matching sdkListen method. Requests therefore need onCreate to have run and sdkListen to be set,
 * as GameMain does in its constructor; the result callbacks here do nothing.
 */
package com.garvimex.core;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Hashtable;

import org.json.JSONObject;

public class CoreActivity extends UnityPlayerActivity {

	/**
	 * Null until onCreate, so addAndroidUI throws NullPointerException if it is called earlier.
	 */
	private CoreThreadHandler coreThreadHandler = null;// Android更新UI的handler

	/**
	 * Action codes travel in Message.arg1 and are read by the switch in showAndroidUI; each
	 * request method picks one.
	 */
	public static final int SDK_Login = 0;

	public static final int SDK_PAY = 1;//支付

	public static final int LoginError = 2;
	
	public static final int SendWeixin = 3;
	
	public static final int OutGame = 4;
	
	public static final int SDK_Invite = 5;
	
	public static final int SDK_GetFriendList = 6;
	
	public static final int SDK_Share = 7;
	
	public static final int SDK_ADD_TOPIC 	= 8;//话题
	
	public static final int SDK_Brag = 9;//炫耀
	
	public static final int SDK_ClickGift = 10;//点击礼物

	/**
	 * Receives every dispatched action and must be non-null before showAndroidUI handles a
	 * message.
	 */
	protected GameSDKListening sdkListen = null;

	/**
	 * 登陆
	 * @param sInfo
	 */
	public void loginSDK(Hashtable<String,String> kv,String sInfo) {
		System.out.println("sInfo======"+sInfo);
		Message msg = new  Message();
		msg.arg1=SDK_Login;
		// Only the raw sInfo string travels in the message, and showAndroidUI parses it; kv is not
		// forwarded.
		msg.obj = sInfo;
		addAndroidUI(msg);
	}

	/**
	 * 支付
	 * @param sInfo
	 */
	public void paySDK(Hashtable<String,String> kv,String sInfo) {

		Message msg = new  Message();
		msg.arg1=SDK_PAY;
		msg.obj = sInfo;
		addAndroidUI(msg);
		
	}



	public void addAndroidUI(Message msg) {
		// Overwrites what so the handler routes this message to showAndroidUI; arg1 and obj stay
		// as the caller set them.
		msg.what=CoreThreadHandler.MSG_addAndroidUI;
		coreThreadHandler.sendMessage(msg);
	}

	public void onLoginSuccess(String sid, String uid, String expires_in, Hashtable<String,String> kv){

	}


	public void onLoginError() {

	}

	public void onClickAddTopic(Hashtable<String,String> kv,String sInfo) {

		Message msg = new  Message();
		msg.arg1=SDK_ADD_TOPIC;
		msg.obj = sInfo;
		addAndroidUI(msg);
		
	}
	
	public void onClickAddBrag(Hashtable<String,String> kv,String sInfo) {

		Message msg = new  Message();
		msg.arg1=SDK_Brag;
		msg.obj = sInfo;
		addAndroidUI(msg);
		
	}
	
	
	public void onInvite(Hashtable<String,String> kv) {
		Message msg = new  Message();
		msg.arg1=SDK_Invite;
		// Passes the table itself, so showAndroidUI skips parsing and casts it back.
		msg.obj = kv;
		addAndroidUI(msg);
	}


	public void onclickGift(Hashtable<String,String> kv,String sInfo) {
		Message msg = new  Message();
		msg.arg1=SDK_ClickGift;
		msg.obj = sInfo;
		addAndroidUI(msg);
	}

	/**
	 * 
	 * @param kv 分享信息
	 * @param sInfo 分享参数，key=value 形式
	 */
	public void onshare(Hashtable<String,String> kv,String sInfo) {
		Message msg = new  Message();
		msg.arg1=SDK_Share;
		msg.obj = sInfo;
		addAndroidUI(msg);
	}
	
	public void onShareError() {
		
	}

	public void onShareSuccess(Hashtable<String,String> kv) {
		
	}

	/**
	 * 获取好友列表
	 * @param kv
	 */
	public void onGetFriendList(Hashtable<String,String> kv) {
		Message msg = new  Message();
		msg.arg1=SDK_GetFriendList;
		msg.obj = kv;
		addAndroidUI(msg);		
	}
	
	public void onGetFriendListSuccess(JSONObject response) {		
	}

	public void onGetFriendListError(JSONObject response) {
		
	}

	public void onInviteError() {
		
	}

	public void onInviteSuccess() {
		
	}

	public void showAndroidUI(Message msg) {

		int arg = msg.arg1;
		Object obj = msg.obj;
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Splits on the literal text "&amp;", then on the first "=". For example, "a=1&amp;b" gives
		// {a=1, b=""}, and "a=b==" gives a -> "b==". A plain "&" does not split, a repeated key keeps
		// its last value, and "" gives one entry "" -> "".
		if (obj instanceof String) {
			if (obj != null) {
				String sInfo = "" + obj;
				String[] kvs = sInfo.split("&amp;");
				for (int i = 0; i < kvs.length; i++) {
					String[] kvinfo = kvs[i].split("=", 2);
					if (kvinfo.length > 1) {
						params.put(kvinfo[0], kvinfo[1]);
					} else {
						params.put(kvinfo[0], "");
					}
				}
			}
		} else {
			// Any payload that is not a String is cast to a table. A null payload is not a String
			// either, so params becomes null and reaches the listener as null.
			params = (Hashtable<String, String>) obj;
		}
		// An arg1 value with no case here falls to default and reaches no listener method.
		switch (arg) {
		case SDK_Login:
			sdkListen.login(params);
			break;
		case SDK_PAY:
			sdkListen.pay(params);
			break;
		case SDK_Invite:
			sdkListen.invite(params);
			break;
		case SDK_GetFriendList:
			sdkListen.getFriendList(params);
			break;
		case SDK_Share:
			sdkListen.share(params);
			break;
		case SDK_ADD_TOPIC:
			sdkListen.addTopic(params);
			break;
		case SDK_Brag:
			sdkListen.brag(params);
			break;
		case SDK_ClickGift:
			sdkListen.clickGift(params);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is built here so that it binds to this thread's Looper; messages posted from
		// any thread are then handled on this thread.
		coreThreadHandler = new  CoreThreadHandler(this);
	
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onPaymentSuccess(String orderNo) {
		
	}
	
	public void onPaymentError(String orderNo) {
		
	}


}
