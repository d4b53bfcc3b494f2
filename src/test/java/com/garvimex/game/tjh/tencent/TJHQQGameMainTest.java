/*
 * Drives TJHQQGameMain under Robolectric, from each call Unity would make to the messages sent
 * back, which unity() reads from the Android log under the tag "Unity". QQ screens are activities
 * started for result: screen() takes the next one and checks its action, and answer() feeds it a
 * result carrying JSON under Tencent.KEY_RESPONSE, then idles the main looper so posted work runs.
 * Open API calls wait in the shared Tencent's request list until request() takes the oldest and
 * the test answers it. The @Before method start() resets the shared Tencent before every test, so
 * no session or waiting request carries over.
 */
package com.garvimex.game.tjh.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garvimex.game.GameName.SDKName.GameMain;
import com.tencent.sdk.QQGameSDK;
import com.tencent.tauth.Tencent;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** Each job from Unity's call to what Unity is sent, with QQ played through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TJHQQGameMainTest {

	/**
	 * The login screen's answer, with unquoted keys, which org.json accepts; expires_in is 7776000
	 * seconds, so the expiry sent to Unity should be 7776000000 ms after login.
	 */
	private static final String LOGIN = "{openid:'OPENID',access_token:'TOKEN',expires_in:7776000,pay_token:'PAYTOKEN',pfkey:'PFKEY',pf:'PF'}";

	/**
	 * Kept so tests can drive the lifecycle, as with stop(); it is replaced when start(Class)
	 * builds a subclass.
	 */
	private ActivityController<? extends TJHQQGameMain> controller;
	private TJHQQGameMain activity;

	/** Records what reaches onInviteSuccess, which sends Unity nothing itself. */
	public static class InviteWatch extends TJHQQGameMain {
		/**
		 * Counts calls to onInviteSuccess; it is raised only after super returns normally.
		 */
		int invites;

		@Override
		public void onInviteSuccess() {
			super.onInviteSuccess();
			invites++;
		}
	}

	@Before
	public void start() {
		// Both static Tencent references are cleared so no test starts with one set by an earlier
		// test.
		TJHQQGameMain.mTencent = null;
		QQGameSDK.mTencent = null;
		// createInstance gives back the same object for one app ID, so logging it out and clearing
		// its queue wipes what earlier tests left in that shared object.
		Tencent qq = Tencent.createInstance(TJHQQGameMain.sAppID, null);
		qq.logout(null);
		qq.requests.clear();
		start(TJHQQGameMain.class);
	}

	private void start(Class<? extends TJHQQGameMain> type) {
		// setup() runs the lifecycle up to resumed and visible, so startup work such as binding
		// Unipay has already happened when a test begins.
		controller = Robolectric.buildActivity(type).setup();
		activity = controller.get();
	}

	private static void idle() {
		// Runs tasks posted to the main looper; calls that post their work show no effect until
		// this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent screen(String name) {
		// Each call consumes one started screen; with none started it returns null and the next
		// line throws NullPointerException.
		IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(name, next.intent.getAction());
		return next.intent;
	}

	private void answer(Intent screen, int resultCode, String json) {
		// Robolectric routes this to the activity's onActivityResult with the request code the
		// screen was started with, so it matches Tencent.REQUEST_CODE.
		shadowOf(activity).receiveResult(screen, resultCode, new Intent().putExtra(Tencent.KEY_RESPONSE, json));
		idle();
	}

	private Tencent.Request request(String graphPath) {
		// Always the oldest waiting request; answering removes it, so the next call sees the
		// following one, and with none waiting get(0) throws IndexOutOfBoundsException.
		Tencent.Request request = QQGameSDK.mTencent.requests.get(0);
		assertEquals(graphPath, request.graphPath);
		return request;
	}

	private static List<String> unity() {
		List<String> sent = new ArrayList<String>();
		// Every message under the "Unity" tag, in the order logged, which is where
		// UnityPlayer.UnitySendMessage writes.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			sent.add(item.msg);
		}
		return sent;
	}

	private void login() throws Exception {
		// An empty sInfo carries no saved session, so the login screen opens.
		activity.loginSDK(new Hashtable<String, String>(), "");
		idle();
		Intent screen = screen("login");
		assertEquals("all", screen.getStringExtra("scope"));
		answer(screen, Activity.RESULT_OK, LOGIN);
		// ret 0 with a nickname completes the login, leaving one message for Unity.
		request("user/get_user_info").answer(new JSONObject("{ret:0,nickname:'Panda'}"));
	}

	@Test
	public void startStartsMtaAndBindsUnipayUntilStop() {
		// A single StatService log line shows the analytics start ran once during setup.
		assertEquals(1, ShadowLog.getLogsForTag("StatService").size());
		UnipayPlugAPI unipay = activity.unipayAPI;
		assertTrue(unipay.bound);
		controller.stop();
		assertFalse(unipay.bound);
	}

	@Test
	public void templateActivityStartsAndTakesCalls() {
		// The template activity takes the same call but sends Unity nothing, even with sInfo set.
		GameMain game = Robolectric.buildActivity(GameMain.class).setup().get();
		game.loginSDK(new Hashtable<String, String>(), "a=1");
		idle();
		assertTrue(unity().isEmpty());
	}

	@Test
	public void freshLoginSendsUnityTheSessionAndNickname() throws Exception {
		long before = System.currentTimeMillis();
		login();
		String sent = unity().get(0);
		assertTrue(sent, sent.startsWith("enter.messgae: sid=TOKEN&uid=OPENID&expires_in="));
		// expires_in reaches Unity as an absolute time in ms: login time plus 7776000 s times
		// 1000, so it must lie between the test's start and now, each plus 7776000000.
		long expires = Long.parseLong(sent.split("expires_in=")[1].split("&")[0]);
		assertTrue(expires >= before + 7776000000L && expires <= System.currentTimeMillis() + 7776000000L);
		// The key is pfKey in the message though the login JSON spells it pfkey.
		for (String pair : new String[] {"pay_token=PAYTOKEN&", "pfKey=PFKEY&", "pf=PF&", "nickname=Panda&"}) {
			assertTrue(sent, sent.contains(pair));
		}
	}

	@Test
	public void cancelledLoginSendsUnityLoginError() {
		activity.loginSDK(new Hashtable<String, String>(), "");
		idle();
		answer(screen("login"), Activity.RESULT_CANCELED, null);
		assertEquals("enter.messgae: onLoginError", unity().get(0));
		// A cancelled login makes no user-info request.
		assertTrue(QQGameSDK.mTencent.requests.isEmpty());
	}

	@Test
	public void userInfoErrorSendsUnityLoginError() throws Exception {
		activity.loginSDK(new Hashtable<String, String>(), "");
		idle();
		answer(screen("login"), Activity.RESULT_OK, LOGIN);
		// A nonzero ret gives the same Unity message as a cancelled login.
		request("user/get_user_info").answer(new JSONObject("{ret:-1,msg:'error'}"));
		assertEquals("enter.messgae: onLoginError", unity().get(0));
	}

	@Test
	public void savedSessionAsksUserInfoWithoutLoginScreen() throws Exception {
		// One hour ahead, so the saved session is still valid.
		String expires = "" + (System.currentTimeMillis() + 3600000);
		// Pairs in sInfo are joined here by the literal text &amp;, as in every multi-field call
		// in these tests.
		activity.loginSDK(new Hashtable<String, String>(), "uid=U1&amp;sSessionKey=S1&amp;expires_in=" + expires
				+ "&amp;pay_token=PT&amp;pfKey=K&amp;pf=P");
		idle();
		// A valid saved session skips the login screen altogether.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		request("user/get_user_info").answer(new JSONObject("{ret:0,nickname:'Panda'}"));
		String sent = unity().get(0);
		// The saved expiry goes to Unity unchanged, while a fresh login computes it.
		assertTrue(sent, sent.startsWith("enter.messgae: sid=S1&uid=U1&expires_in=" + expires + "&"));
		assertTrue(sent, sent.contains("pay_token=PT&") && sent.contains("nickname=Panda&"));
	}

	@Test
	public void expiredSavedSessionAsksLoginScreen() {
		// Expired one second ago, so login falls back to the screen and makes no request.
		activity.loginSDK(new Hashtable<String, String>(), "uid=U1&amp;sSessionKey=S1&amp;expires_in="
				+ (System.currentTimeMillis() - 1000) + "&amp;pay_token=PT&amp;pfKey=K&amp;pf=P");
		idle();
		screen("login");
		assertTrue(QQGameSDK.mTencent.requests.isEmpty());
	}

	@Test
	public void payHandsUnipayTheSessionAndAnswersUnpaid() throws Exception {
		login();
		// tokenUrl is percent-encoded in sInfo and must reach Unipay decoded, while orderid passes
		// through as the remark as it is.
		activity.paySDK(new Hashtable<String, String>(), "tokenUrl=/pay%2Ftoken%3Fid%3D7&amp;orderid=T0s0Mg==");
		idle();
		UnipayPlugAPI unipay = activity.unipayAPI;
		assertEquals(TJHQQGameMain.sAppID, unipay.offerId);
		assertEquals("OPENID", unipay.userId);
		assertEquals("PAYTOKEN", unipay.userKey);
		assertEquals("PF", unipay.pf);
		assertEquals("PFKEY", unipay.pfKey);
		assertEquals("/pay/token?id=7", unipay.tokenUrl);
		assertEquals("T0s0Mg==", unipay.remark);
		// resData must decode as an image: a 48-pixel-wide bitmap whose centre pixel is
		// 0xFF8E44AD.
		Bitmap art = BitmapFactory.decodeByteArray(unipay.resData, 0, unipay.resData.length);
		assertEquals(48, art.getWidth());
		assertEquals(0xFF8E44AD, art.getPixel(24, 24));
		// SaveGoods answers unpaid here, and that result code must show in the first log line
		// under the UnipayPlugAPI tag.
		assertTrue(ShadowLog.getLogsForTag("UnipayPlugAPI").get(0).msg.contains("resultCode = " + UnipayPlugAPI.RESULT_UNPAID));
	}

	@Test
	public void shareSendsUnityTheCallersType() {
		// type=7 must come back in Unity's success message once QQ answers.
		activity.onshare(new Hashtable<String, String>(), "title=T&amp;imageurl=I&amp;downloadurl=D&amp;info=F&amp;type=7");
		idle();
		Intent screen = screen("shareToQQ");
		assertEquals("T", screen.getStringExtra("title"));
		assertEquals("I", screen.getStringExtra("imageUrl"));
		assertEquals("D", screen.getStringExtra("targetUrl"));
		assertEquals("F", screen.getStringExtra("summary"));
		// site is the app name followed by the app ID.
		assertEquals(TJHQQGameMain.sAppName + TJHQQGameMain.sAppID, screen.getStringExtra("site"));
		answer(screen, Activity.RESULT_OK, "{}");
		assertEquals("QQConnectObj.onQQSuccess: 7", unity().get(0));
	}

	@Test
	public void inviteAnswerReachesOnInviteSuccess() {
		// Rebuilds as the subclass so calls to onInviteSuccess are counted.
		start(InviteWatch.class);
		activity.onInvite(new Hashtable<String, String>());
		idle();
		answer(screen("invite"), Activity.RESULT_OK, "{}");
		assertEquals(1, ((InviteWatch) activity).invites);
	}

	@Test
	public void bragAsksScreenOnlyWithSession() throws Exception {
		// Without a session no brag screen starts; after login the same call opens it with topenid
		// as the receiver.
		activity.onClickAddBrag(new Hashtable<String, String>(), "topenid=FRIEND");
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		login();
		activity.onClickAddBrag(new Hashtable<String, String>(), "topenid=FRIEND");
		idle();
		assertEquals("FRIEND", screen("brag").getStringExtra("receiver"));
	}

	@Test
	public void giftSharesGiftBundle() {
		activity.onclickGift(new Hashtable<String, String>(), "");
		idle();
		Intent screen = screen("shareToQQ");
		assertEquals(TJHQQGameMain.sAppName + TJHQQGameMain.sAppID, screen.getStringExtra("site"));
		// With an empty sInfo the shared title is the fixed text "title".
		assertEquals("title", screen.getStringExtra("title"));
	}

	@Test
	public void systemPropertySendsUnityPhoneInfo() {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the line number makes the message's last field known.
		shadowOf(phone).setLine1Number("5550100");
		activity.getSystemProperty(new Hashtable<String, String>(), "");
		assertEquals("login.receivePhoneInfo: tjhMODEL=" + Build.MODEL + "&tjhCPU_ABI=" + Build.CPU_ABI
				+ "&tjhRELEASE=" + Build.VERSION.RELEASE + "&tjhNumber=5550100", unity().get(0));
	}

	@Test
	public void friendListNeedingReAuthAsksReAuthScreen() throws Exception {
		activity.onGetFriendList(new Hashtable<String, String>());
		idle();
		// Answered with ret 100030, the friend list request leads to a reAuth screen for scope
		// get_app_friends, and Unity hears nothing.
		request("get_app_friends").answer(new JSONObject("{ret:100030}"));
		idle();
		assertEquals("get_app_friends", screen("reAuth").getStringExtra("scope"));
		assertTrue(unity().isEmpty());
	}

	@Test
	public void friendListReachesUnity() throws Exception {
		activity.onGetFriendList(new Hashtable<String, String>());
		idle();
		JSONObject friends = new JSONObject("{ret:0,items:[{openid:'F1'}]}");
		request("get_app_friends").answer(friends);
		// The whole JSON answer reaches Unity in its string form.
		assertEquals("enter.messgae: " + friends, unity().get(0));
	}

	@Test
	public void topicPostsCallersContent() {
		activity.onClickAddTopic(new Hashtable<String, String>(), "con=Hi&amp;richval=R&amp;lbs_nm=Park&amp;lbs_x=1.5&amp;lbs_y=2.5");
		idle();
		Tencent.Request post = request("shuoshuo/add_topic");
		assertEquals("POST", post.httpMethod);
		assertEquals("Hi", post.params.getString("con"));
		assertEquals("R", post.params.getString("richval"));
		assertEquals("Park", post.params.getString("lbs_nm"));
		// lbs_x and lbs_y are put in the request as strings, as sInfo gave them.
		assertEquals("1.5", post.params.getString("lbs_x"));
		assertEquals("2.5", post.params.getString("lbs_y"));
	}
}
