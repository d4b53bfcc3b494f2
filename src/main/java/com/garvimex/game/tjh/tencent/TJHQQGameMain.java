/*
 * Bridges a Unity game to the QQ social and payment SDK. Unity-side calls such as login, share,
 * invite or pay arrive here, get appid and appname filled in from the static fields, and are
 * handed to a fresh QQGameSDK built on this activity. QQGameSDK reports results through the
 * GameActivity callbacks overridden below, which turn them into UnityPlayer.UnitySendMessage calls
 * on fixed game objects. The payment plug-in exists only between onStart and onStop, so pay
 * depends on that binding. Activity results are forwarded to this class's own static Tencent
 * instance.
 */
package com.garvimex.game.tjh.tencent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garvimex.core.GameSDKListening;
import com.garvimex.gameLib.GameActivity;
import com.tencent.sdk.QQGameSDK;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

import org.json.JSONObject;

public class TJHQQGameMain extends GameActivity implements GameSDKListening,View.OnClickListener{
	/**
	 * sAppID fills the "appid" key of the request maps below and is the id passed to
	 * Tencent.createInstance; sAppName fills "appname".
	 */
	public static String sAppID = "YOUR_QQ_APP_ID";
	public static String sAppKey = "YOUR_MTA_APP_KEY";
	public static String sAppName = "熊猫人来了";
	private TextView mMessageText;
	private TextView mBaseMessageText;
	/**
	 * Created and bound in onStart and unbound in onStop; pay hands it to QQGameSDK, so it is null
	 * until the first onStart.
	 */
	public UnipayPlugAPI unipayAPI = null;
	/**
	 * A separate static field from QQGameSDK.mTencent; initTencent sets this one, and
	 * onActivityResult forwards results to it.
	 */
	public static Tencent mTencent; //qq登陆需要的参数，互联需要

	public TJHQQGameMain(){
		// Stores this activity in the inherited sdkListen field, since the activity implements
		// GameSDKListening itself.
		this.sdkListen = this;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Starts statistics reporting with sAppKey and a fixed "1.0.0" version label; a
			// failure is only printed and the activity carries on.
			StatService.startStatService(this, sAppKey, "1.0.0");
		} catch (MtaSDkException e) {// MTA初始化失败
			System.out.println("MTA start failed.");
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Called lazily by each request method below whenever mTencent is still null, always with the
	 * application context.
	 */
	public static void initTencent(Context ctxContext){
		//AppID代表应用的唯一标识，Tencent类提供的createInstance()，其中第一个参数就是应用的AppID。
		mTencent = Tencent.createInstance(sAppID, ctxContext);
	}
	public void login(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(getApplicationContext());
		}	
		// A null map is replaced so the put below has a table to write to; "appid" is overwritten
		// even if the caller set one.
		if(kv == null)
			kv = new Hashtable<String, String>();
		kv.put("appid", sAppID);
		new QQGameSDK(this).login(kv);
	}
	public void invite(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(getApplicationContext());
		}
		// QQGameSDK.invite receives a fresh table holding only appid, not the caller's map.
		Hashtable<String, String> kv2 = new Hashtable<String, String>();
		kv2.put("appid", sAppID);
		new QQGameSDK(this).invite(kv2);
	}
	public void share(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(getApplicationContext());
		}
		// kv must be non-null here. appname is added only together with a missing appid, so a
		// caller who supplies appid but no appname sends none.
		if(!kv.containsKey("appid")){
			kv.put("appid", sAppID);
			kv.put("appname", sAppName);
		}
		new QQGameSDK(this).share(kv);
	}
	/**
	 * The caller's kv, with its richval, con and lbs keys, is completed with appid and appname
	 * and forwarded to QQGameSDK.addTopic.
	 */
	public void addTopic(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(getApplicationContext());
		}
		if(!kv.containsKey("appid")){
			kv.put("appid", sAppID);
			kv.put("appname", sAppName);
		}
		new QQGameSDK(this).addTopic(kv);
	}
	public void brag(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(getApplicationContext());
		}
		if(!kv.containsKey("appid")){
			kv.put("appid", sAppID);
			kv.put("appname", sAppName);
			
		}
		new QQGameSDK(this).brag(kv);
	}
	public void clickGift(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(getApplicationContext());
		}
		// Unlike share, addTopic and brag, a null map is accepted here and replaced with an empty
		// table.
		if(kv == null)
			kv = new Hashtable<String,String>(10);
		if(!kv.containsKey("appid")){
			kv.put("appid", sAppID);
			kv.put("appname", sAppName);
		}
		new QQGameSDK(this).clickGift(kv);
	}

	/**
	 * QQGameSDK calls this with the map the share started with; its "type" value, or "" when
	 * absent, goes to QQConnectObj.onQQSuccess in Unity.
	 */
	public void onShareSuccess(Hashtable<String,String> kv){
		super.onShareSuccess(kv);
		String sReturnType = "";
		if(kv!=null && kv.containsKey("type")){
			sReturnType = kv.get("type");
		}
		UnityPlayer.UnitySendMessage("QQConnectObj", "onQQSuccess", sReturnType);
	}
	
	
	public void getFriendList(Hashtable<String,String> kv){
		if(mTencent == null){
			initTencent(getApplicationContext());
		}
		Hashtable<String, String> kv2 = new Hashtable<String, String>();
		kv2.put("appid", sAppID);
		new QQGameSDK(this).getFriendList(kv2);
	}

	@Override
	public void onGetFriendListSuccess(JSONObject response) {
		super.onGetFriendListSuccess(response);
		// The whole friend-list JSON is sent as text to the "enter" object's "messgae" method, the
		// same channel that login results use.
		UnityPlayer.UnitySendMessage("enter", "messgae", response.toString());
	}
	
	@Override
	public void onClick(View v) {

	}
	
	@Override
	public boolean showLogo() {		
		return false;
	}

	/**
	 * 补全appid和appname后发起QQ支付。
	 */
	@Override
	public void pay(Hashtable<String, String> kv) {
		// A null kv skips the defaults and reaches QQGameSDK.pay unchanged.
		if(kv!=null && !kv.containsKey("appid")){
			kv.put("appid", sAppID);
			kv.put("appname", sAppName);
		}
		// Relies on onStart having created and bound unipayAPI.
		new QQGameSDK(this).pay(kv,unipayAPI);
	}
	
	/**
	 * 支付回调。
	 */
	public void onPaymentSuccess(String orderNo) {
		super.onPaymentSuccess(orderNo);
	}
	public void onPaymentError(String orderNo) {
		super.onPaymentError(orderNo);
	}

	/**
	 * Only logs resultCode, payChannel, payState and providerState; neither onPaymentSuccess nor
	 * onPaymentError is called from here.
	 */
	IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub()
	{
			public void UnipayNeedLogin() throws RemoteException {
				Log.i("UnipayPlugAPI","UnipayNeedLogin");
			}
			
			public void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState,
					int saveNum, String resultMsg, String extendInfo) throws RemoteException {
				Log.i("UnipayPlugAPI","UnipayCallBack \n\nresultCode = " + String.valueOf(resultCode) + 
											"\npayChannel = " + String.valueOf(payChannel) + 
											"\npayState = " + String.valueOf(payState) + 
											"\nproviderState = " + String.valueOf(providerState));
			}
				
	};
	
	@Override
	protected void onStart()
	{
		// A new plug-in object is made on every start, and the callback is attached before the
		// service is bound.
		unipayAPI = new UnipayPlugAPI(this);
		unipayAPI.setCallBack(unipayStubCallBack);
		unipayAPI.bindUnipayService();
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		// Pairs with the bind done in onStart.
		unipayAPI.unbindUnipayService();
		super.onStop();
	}
	@Override
	public String outGame() {
		return null;
	}
	
	/**
	 * Login and share screens return here; the result goes to this class's mTencent, which is
	 * created first if needed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mTencent == null){
			initTencent(getApplicationContext());
		}
		mTencent.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * 获取手机的相关信息，然后传递给unity。
	 */
	public void getSystemProperty(Hashtable<String, String> kv, final String sInfo){
		System.out.println("getSystemProperty=="); 
		TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        System.out.println("number=="+phoneMgr.getLine1Number()); 
        // Sends one query-style string, e.g.
        // "tjhMODEL=M1&tjhCPU_ABI=arm64-v8a&tjhRELEASE=13&tjhNumber=null", to
        // login.receivePhoneInfo; a null line number concatenates as the text "null".
        UnityPlayer.UnitySendMessage("login", "receivePhoneInfo", "tjhMODEL="+Build.MODEL+"&tjhCPU_ABI="+Build.CPU_ABI+"&tjhRELEASE="+Build.VERSION.RELEASE+"&tjhNumber="+phoneMgr.getLine1Number());
	}

	@Override
	public void onInviteSuccess() {
		super.onInviteSuccess();
	}

	@Override
	public void onLoginSuccess(String sid, String uid, String expires_in,
			Hashtable<String, String> kv) {
		super.onLoginSuccess(sid, uid, expires_in, kv);
		String result = "";
		// kv must be non-null. Each entry becomes "key=value&" in Hashtable order, so with
		// pay_token, pfKey, pf and nickname the message ends in something like
		// "pf=...&nickname=...&", trailing ampersand included.
		for(String sKey : kv.keySet()){
			result += sKey + "=" + kv.get(sKey) +"&";
		}
		UnityPlayer.UnitySendMessage("enter", "messgae", "sid="+sid+"&uid="+uid+"&expires_in="+expires_in+"&"+result);
	}

	@Override
	public void onLoginError() {
		super.onLoginError();
		// Failures use the same "enter"/"messgae" channel, carrying the literal text
		// "onLoginError" instead of key/value pairs.
		UnityPlayer.UnitySendMessage("enter", "messgae", "onLoginError");
		
	}

}
