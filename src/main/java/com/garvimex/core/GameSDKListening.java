/*
 * Callbacks that CoreActivity's showAndroidUI calls with the parsed key/value table for each
 * action code it handles.
 */
package com.garvimex.core;

import java.util.Hashtable;

public interface GameSDKListening {

	 /**
	  * kv is null when the message payload was null.
	  */
	 public abstract void login(Hashtable<String,String>  kv);
	 
	 public abstract void pay(Hashtable<String,String>  kv);
	 
	 /**
	  * 加载logo
	  * @return 是否加载
	  */
	 public abstract boolean showLogo();
	 
	 public abstract String outGame();//游戏退出
	 
	 /**
	  * Receives the table passed to onInvite unchanged, not a parsed copy.
	  */
	 public abstract void invite(Hashtable<String,String>  kv);//邀请好友
	 
	 public abstract void getFriendList(Hashtable<String,String>  kv);//获取好友
	 
	 public abstract void addTopic(Hashtable<String,String>  kv);//添加话题
	 
	 public abstract void brag(Hashtable<String,String>  kv);//炫耀
	 
	 public abstract void share(Hashtable<String,String>  kv);//分享
	 
	 public abstract void clickGift(Hashtable<String,String>  kv);//点击礼物

}
