package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which no registry
 * serves: the answer WeChat hands back to the app's wxapi activity. errCode 0 is success, -2 the
 * user cancelled.
 */
public class BaseResp {
	public int errCode;
}
