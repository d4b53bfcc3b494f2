/*
 * Runs queued messages back on the activity. Both message kinds it knows go to the activity's
 * showAndroidUI, and any other value of what is dropped.
 */
package com.garvimex.core;

import android.os.Handler;
import android.os.Message;

public class  CoreThreadHandler extends Handler {
	
	public 	static final 	int MSG_SetCurrentView 	= 1;
	public 	static final 	int MSG_addAndroidUI 	= 2;
	
	
	/**
	 * Set by the constructor; handleMessage dereferences it, so it must be non-null when a known
	 * message arrives.
	 */
	protected CoreActivity calledActivity;


	public CoreActivity getCalledActivity() {
		return calledActivity;
	}
	public void setCalledActivity(CoreActivity calledActivity) {
		this.calledActivity = calledActivity;
	}
	
	public CoreThreadHandler(CoreActivity activity){
		setCalledActivity(activity);
	}
	

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);		

		int what=msg.what;
		switch (what) {
		case MSG_SetCurrentView:
			calledActivity.showAndroidUI(msg);			
			break;
		case MSG_addAndroidUI:
			calledActivity.showAndroidUI(msg);
			break;
		default:
			break;
		}
	}

}
