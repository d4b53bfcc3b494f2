/*
 * Wraps the Tencent open SDK and the payment plug-in for the game activity. Each public method
 * builds request parameters, calls the SDK, and turns its asynchronous answer into a GameActivity
 * callback such as onLoginSuccess or onGetFriendListError. Login state lives in static fields
 * shared by every instance, because callers create a new QQGameSDK per request: login's listener
 * fills them, the get_user_info response hands them to onLoginSuccess, and pay later reads them.
 * The Tencent instance is created once, on first use, through initTencent. BaseUiListener and
 * BaseApiListener are the default listeners; anonymous subclasses override doComplete, and
 * BaseApiListener picks its behaviour from the scope string it is built with.
 */
package com.tencent.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;

import com.garvimex.game.tjh.tencent.R;
import com.garvimex.gameLib.GameActivity;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQGameSDK{
	
	/**
	 * Static and set only while null, so the first map reaching initTencent decides the appid and
	 * any restored session.
	 */
	public static Tencent mTencent; //qq登陆需要的参数，互联需要
	private Activity activity;
	private static String sPay_Token = "";
	private static String uid = "";
	private static String sid = "";
	/**
	 * After login this holds an absolute expiry time in milliseconds since the epoch, not the
	 * lifetime the server returned; initTencent turns it back into seconds left.
	 */
	private static String expires_in = "";//毫秒
	private static String pfKey = "";
	private static String pf = "";
	public QQGameSDK(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * 用appid创建Tencent实例，若带有uid则恢复保存的登录状态。
	 * @param sInfo 里面必须含有appid
	 */
	public static void initTencent(Hashtable<String, String> sInfo,Context ctxContext){
		String sAppID = sInfo.get("appid");
		mTencent = Tencent.createInstance(sAppID, ctxContext);
		if(sInfo.containsKey("uid")){
			uid = sInfo.get("uid");
			sid = sInfo.get("sSessionKey");
			expires_in = sInfo.get("expires_in");
			// Integer division truncates; e.g. a stored 7,777,000,000 with now at 1,777,000,000
			// gives 6,000,000 seconds left. When "uid" is present, "expires_in" must be a numeric
			// string or parseLong throws.
			String myexpires_in = (Long.parseLong(expires_in)-System.currentTimeMillis())/1000+""; 
			// String.valueOf turns a missing value into the text "null" rather than null.
			sPay_Token =String.valueOf(sInfo.get("pay_token"));
			pfKey = String.valueOf(sInfo.get("pfKey"));
			pf = String.valueOf(sInfo.get("pf"));
			// The session is restored only with a non-empty uid and a positive remaining lifetime;
			// otherwise no openid or token is set on mTencent.
			if(uid != null && !"".equals(uid) && (Long.parseLong(myexpires_in)>0)){
				mTencent.setOpenId(uid);
				mTencent.setAccessToken(sid, myexpires_in);
			}
		}
	}
	/**
	 * 该方法用于验证用户是否成功登陆。并回调这些参数。
	 */
	public void login(final Hashtable<String, String> kv){
		String sAppID = kv.get("appid");
		Context ctxContext = this.activity.getApplicationContext();
		// A missing or empty appid fails at once through onLoginError without touching the SDK.
		if(sAppID !=null && !sAppID.equals("")){			
			//AppID代表应用的唯一标识，Tencent类提供的createInstance()，其中第一个参数就是应用的AppID。
			if(mTencent == null){
				initTencent(kv,ctxContext); 
			}
			// Without a saved uid, any existing session is logged out, so the interactive login
			// below always runs.
			if(!(kv.containsKey("uid"))){
				mTencent.logout(ctxContext);
			}
			// The login UI runs when there is no saved uid or the restored token is not valid;
			// otherwise only the user info is fetched, using the saved values.
			if(!kv.containsKey("uid") || !mTencent.isSessionValid()){
				IUiListener listener = new BaseUiListener(){
					@Override
			    	protected void doComplete(JSONObject values) {
						try {
							if(values.has("openid")){
								String sOpenID = values.get("openid")+"";
								String access_token = values.get("access_token")+"";
								expires_in = values.get("expires_in")+"";
								// The server gives a lifetime in seconds; e.g. "7776000" at now =
								// 1,000,000 ms is stored as 7,777,000,000.
								long tokenLife = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
								expires_in = tokenLife+"";
								sPay_Token = values.get("pay_token")+"";
								// The response key "pfkey" is stored in pfKey and later passed on
								// under "pfKey".
								pfKey = values.get("pfkey")+"";
								pf = values.get("pf")+"";
								 			
								sid = access_token;
								uid = sOpenID;
							}
							//请求用户信息
							mTencent.requestAsync("user/get_user_info", null, "GET", new BaseApiListener("get_user_info",false), null);
					        
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Both a UI error and a cancel are reported as a login failure.
					public void onError(UiError e) {
						((GameActivity)QQGameSDK.this.activity).onLoginError();
					}
					public void onCancel() {
						((GameActivity)QQGameSDK.this.activity).onLoginError();
					}
				};
				mTencent.login(activity, "all", listener);
			}else{
				mTencent.requestAsync("user/get_user_info", null, "GET", new BaseApiListener("get_user_info",false), null);
			}
		}else{
			((GameActivity)activity).onLoginError();
		}
	}

	/**
	 * 发起QQ邀请，结果异步回调。
	 * @param kv 里面必须有appid
	 */
	public void invite(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(kv,activity.getApplicationContext());
		}
		// Invitation text and picture are fixed here; kv is read only for appid, and only when
		// mTencent is first created.
		Bundle params = new Bundle();
        params.putString("picurl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putString("desc", "invite test!");
        params.putString("appcustom", "come on!");
        params.putString("act", "进入应用");
        IUiListener listener = new BaseUiListener(){
			@Override
	    	protected void doComplete(JSONObject values) {
				((GameActivity)QQGameSDK.this.activity).onInviteSuccess();
			}
			public void onError(UiError e) {
				((GameActivity)QQGameSDK.this.activity).onInviteError();
			}
			public void onCancel() {
				((GameActivity)QQGameSDK.this.activity).onInviteError();
			}
		};
        mTencent.invite(activity, params, listener);
	}
	
	/**
	 * 发表说说，请求是异步的。
	 * @param kv appid,richval,con,lbs_nm,lbs_x,lbs_y
	 */
	public void addTopic(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(kv,activity.getApplicationContext());
		}
		Bundle params = new Bundle();
        // Missing keys go into the Bundle as null values. The add_topic scope matches no branch of
        // BaseApiListener.doComplete, so the response is only printed.
        params.putString("richtype", "1");
        params.putString("richval", kv.get("richval"));
        params.putString("con", kv.get("con"));
        params.putString("lbs_nm", kv.get("lbs_nm"));
        params.putString("lbs_x", kv.get("lbs_x"));
        params.putString("lbs_y", kv.get("lbs_y"));
        mTencent.requestAsync("shuoshuo/add_topic", params, "POST", new BaseApiListener("add_topic",false), null);
	}
	
	
	/**
	 * 会话有效时向好友炫耀。
	 * @param kv 里面必须有appid和topenid
	 */
	public void brag(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(kv,activity.getApplicationContext());
		}
		// Without a valid session and openid this returns silently; brag has no failure callback.
		if (!mTencent.isSessionValid() || mTencent.getOpenId() == null) {
			return;
		}else{
			final Bundle b = new Bundle();
			b.putString("receiver", kv.get("topenid"));
			b.putString("msg", "炫耀一下");
			b.putString("img", "http://i.gtimg.cn/qzonestyle/act/qzone_app_img/app888_888_75.png");
			// The plain BaseUiListener ignores every outcome.
			mTencent.brag(activity, b, new BaseUiListener());
		}
	}
	
	
	/**
	 * 分享到QQ，成功后回调onShareSuccess。
	 * @param kv 里面必须有appid，appname，title，imageurl，downloadurl，info
	 */
	public void share(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(kv,activity.getApplicationContext());
		}
		Bundle params = new Bundle();
		// 标题
        params.putString("title", kv.get("title"));
        //应用的图标
        params.putString("imageUrl", kv.get("imageurl"));
        //应用的来源网站
        params.putString("targetUrl", kv.get("downloadurl"));
        //应用的内容
        params.putString("summary", kv.get("info"));
        
        // 应用的名称
        params.putString("site", kv.get("appname")+kv.get("appid"));
        IUiListener listener = new BaseUiListener(){
        	@Override
	    	protected void doComplete(JSONObject values) {
        		((GameActivity)QQGameSDK.this.activity).onShareSuccess(kv);
			}
			// Errors and cancels end here with no callback.
			public void onError(UiError e) {
			}
			public void onCancel() {
			}
		};
        mTencent.shareToQQ(activity, params, listener);
	}
	
	/**
	 * 分享礼包到QQ，结果不做处理。
	 * @param kv 里面必须有appid，appname
	 */
	public void clickGift(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(kv,activity.getApplicationContext());
		}
		Bundle b = new Bundle();
        // Apart from site, every field is a fixed literal, and all three outcomes are ignored.
        b.putString("title", "title");
		b.putString("imageUrl","imageurl");
		b.putString("targetUrl", "downloadurl");
        b.putString("summary", "info");
		b.putString("receiver", "5D59120AFF6CB0CFC1B7C5285C300E34");
        
        // 应用的名称
        b.putString("site", kv.get("appname")+kv.get("appid"));
		IUiListener listener = new BaseUiListener(){
			@Override
	    	protected void doComplete(JSONObject values) {
			}
			public void onError(UiError e) {
			}
			public void onCancel() {
			}
		};
        mTencent.shareToQQ(activity, b, listener);
	}
	
	/**
	 * 获取好友列表，结果异步回调。
	 * @param kv 里面必须有appid，
	 */
	public void getFriendList(Hashtable<String, String> kv){
		if(mTencent == null){
			initTencent(kv,activity.getApplicationContext());
		}
		// Results come back to the activity through onGetFriendListSuccess or
		// onGetFriendListError.
		mTencent.getAppFriends(new BaseApiListener("get_app_friends",true));
	}
	
	/**
	 * QQ支付
	 */
	public void pay(Hashtable<String, String> kv, UnipayPlugAPI unipayAPI){
		// Needs login to have run first, since uid, sPay_Token, pf and pfKey come from the static
		// login state and are empty strings otherwise; kv must hold appid, tokenUrl and orderid.
		unipayAPI.setEnv("release");
		unipayAPI.setOfferId(kv.get("appid"));
		unipayAPI.setLogEnable(true);
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),R.drawable.sample_mofaquan);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		
		// PNG encoding is lossless and ignores the quality argument; the bytes go to SaveGoods as
		// appResData.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] appResData = baos.toByteArray();
		try {		
			String openid = "openid";
			String openkey = "kp_actoken";//写死
			String zoneid = "1";
			String sTokenUrl = kv.get("tokenUrl");
			// Only these three escapes are decoded, e.g. "a%2Fb%3Fc%3Dd" becomes "a/b?c=d"; a
			// missing tokenUrl makes this call throw a NullPointerException.
			sTokenUrl = sTokenUrl.replaceAll("%2F", "/");
			sTokenUrl = sTokenUrl.replaceAll("%3F", "?");
			sTokenUrl = sTokenUrl.replaceAll("%3D", "=");
			String sAppRemarks = kv.get("orderid");//订单号，作为备注传给支付服务
			// Success is not reported here; only a RemoteException leads to onPaymentError with
			// the order id.
			unipayAPI.SaveGoods(uid,sPay_Token,openid,openkey,zoneid,pf,pfKey,sTokenUrl,appResData,sAppRemarks);
		} catch (RemoteException e) {
			e.printStackTrace();
			((GameActivity)activity).onPaymentError(kv.get("orderid"));
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mTencent must already exist; unlike the other methods, this one does not create it.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Default UI listener: onComplete routes to doComplete so anonymous subclasses override only
	 * that, and onError and onCancel do nothing unless overridden.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			
		}

		@Override
		public void onCancel() {
			
		}
	}

	
	/**
	 * mScope selects the branch in doComplete and is the scope handed to reAuth; mNeedReAuth
	 * decides whether ret 100030 triggers reAuth.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;
		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}
		@Override
		public void onComplete(JSONObject response, Object state) {
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				System.out.println("response=" + response);
				// A missing "ret" or nickname throws here, and the catch reports the error. On 100030
				// listeners built with needReAuth=true ask reAuth; get_user_info, built with false,
				// reports a login error. Another nonzero ret on the friend list is an error.
				if(response.getInt("ret") == 100030){
					if (mNeedReAuth) {
						// reAuth takes the activity and a UI listener, so it is posted to the
						// activity's UI thread rather than run on whichever thread delivered the
						// response.
						Runnable r = new Runnable() {
							public void run() {
								mTencent.reAuth(activity, mScope, new BaseUiListener());
							}
						};
						activity.runOnUiThread(r);
					}else if("get_user_info".equals(mScope)) {
						((GameActivity)activity).onLoginError();
					}
				}else if ("get_app_friends".equals(mScope) && response.getInt("ret") != 0) {
					((GameActivity)QQGameSDK.this.activity).onGetFriendListError(response);
				}else if ("get_app_friends".equals(mScope)) {
					((GameActivity)QQGameSDK.this.activity).onGetFriendListSuccess(response);
				}else if("get_user_info".equals(mScope)) {
					// The static login fields are read at this moment, so the values stored by
					// login's listener are the ones passed on.
					Hashtable<String,String> kv = new Hashtable<String, String>();
					kv.put("pay_token", sPay_Token);
					kv.put("pfKey",pfKey);
					kv.put("pf", pf);
					
					//增加nickname
					kv.put("nickname", response.getString("nickname"));
					((GameActivity)activity).onLoginSuccess(sid,uid,expires_in,kv);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Other scopes, such as add_topic, only print the stack trace.
				if ("get_user_info".equals(mScope)) {
					((GameActivity)activity).onLoginError();
				} else if ("get_app_friends".equals(mScope)) {
					((GameActivity)activity).onGetFriendListError(response);
				}
			}
		}
		/**
		 * Transport and parse failures land in these empty handlers, so no login or friend-list
		 * callback follows them.
		 */
		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {

		}

		@Override
		public void onJSONException(JSONException e, Object state) {

		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {

		}

		@Override
		public void onUnknowException(Exception e, Object state) {

		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {

		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {

		}
	}

}
