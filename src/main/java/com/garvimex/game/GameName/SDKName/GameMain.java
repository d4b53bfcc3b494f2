/*
 * Game activity that registers itself as the SDK listener. It answers every callback with no
 * action, returns false from showLogo and returns null from outGame.
 */
package com.garvimex.game.GameName.SDKName;

import com.garvimex.core.GameSDKListening;
import com.garvimex.gameLib.GameActivity;

import java.util.Hashtable;

public class GameMain extends GameActivity implements GameSDKListening {

	public GameMain() {
		// Set in the constructor, before onCreate, so sdkListen is ready before any request can be
		// handled.
		sdkListen = this;
	}

	@Override
	public boolean showLogo() {

		return false;
	}

	@Override
	public String outGame() {

		return null;
	}

	@Override
	public void invite(Hashtable<String, String> kv) {

	}

	@Override
	public void getFriendList(Hashtable<String, String> kv) {

	}

	

	@Override
	public void share(Hashtable<String, String> kv) {

	}

	@Override
	public void clickGift(Hashtable<String, String> kv) {

	}

	@Override
	public void login(Hashtable<String, String> kv) {

	}

	@Override
	public void pay(Hashtable<String, String> kv) {

		
	}

	@Override
	public void brag(Hashtable<String, String> kv) {

	}

	@Override
	public void addTopic(Hashtable<String, String> kv) {

	}

	

}
