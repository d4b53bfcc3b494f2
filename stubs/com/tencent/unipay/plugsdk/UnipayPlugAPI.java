package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for Unipay billing; not rebuilt. Binding only marks the service bound, the settings
 * are kept, and SaveGoods keeps what it was asked and always answers unpaid.
 */
public class UnipayPlugAPI {

	public static final int RESULT_UNPAID = -1;

	public boolean bound;
	public String env;
	public String offerId;
	public boolean logEnable;
	/** What SaveGoods was last asked. */
	public String userId, userKey, pf, pfKey, tokenUrl, remark;
	public byte[] resData;
	private IUnipayServiceCallBack callBack;

	public UnipayPlugAPI(Context context) {
	}

	public void setCallBack(IUnipayServiceCallBack callBack) {
		this.callBack = callBack;
	}

	public void bindUnipayService() {
		bound = true;
	}

	public void unbindUnipayService() {
		bound = false;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public void setLogEnable(boolean logEnable) {
		this.logEnable = logEnable;
	}

	public void SaveGoods(String userId, String userKey, String sessionId, String sessionType, String zoneId,
			String pf, String pfKey, String tokenUrl, byte[] resData, String remark) throws RemoteException {
		this.userId = userId;
		this.userKey = userKey;
		this.pf = pf;
		this.pfKey = pfKey;
		this.tokenUrl = tokenUrl;
		this.resData = resData;
		this.remark = remark;
		callBack.UnipayCallBack(RESULT_UNPAID, 0, RESULT_UNPAID, 0, 0, "unpaid", "");
	}
}
