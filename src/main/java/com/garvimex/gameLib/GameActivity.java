/*
 * Pass-through layer between CoreActivity and the game activities: its callback overrides delegate
 * to CoreActivity, while the friend-list and user-info hooks are empty for subclasses to fill in.
 */
package com.garvimex.gameLib;

import android.os.Bundle;

import com.garvimex.core.CoreActivity;

import java.util.Hashtable;

import org.json.JSONObject;

public class GameActivity extends CoreActivity {
	
	@Override
	public void onInviteError(){
		super.onInviteError();
	}

	@Override
	public void onInviteSuccess() {
		super.onInviteSuccess();
	}
	
	@Override
	public void onShareSuccess(Hashtable<String,String> kv) {
		super.onShareSuccess(kv);
	}
	
	@Override
	public void onShareError() {
		super.onShareError();
	}
	
	@Override
	public void onPaymentSuccess(String orderNo) {
		super.onPaymentSuccess(orderNo);
	}
	
	@Override
	public void onPaymentError(String orderNo) {
		super.onPaymentError(orderNo);
	}

	
	@Override
	public void onLoginError(){
		super.onLoginError();
	}
	
	@Override
	public void onLoginSuccess(String sid, String uid, String expires_in,Hashtable<String,String> r){
		super.onLoginSuccess(sid, uid, expires_in,r);
	
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	/**
	 * 获取好友列表成功时回调。
	 */
	@Override
	public void onGetFriendListSuccess(JSONObject response){
	
	}

	/**
	 * Empty, like onGetFriendListSuccess, so these results reach the game only when a subclass
	 * overrides them; TJHQQGameMain overrides only the friend-list one.
	 */
	public void onGetUserInfoSuccess(JSONObject response){
	
	}
}
