package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which no registry
 * serves: the base of the requests sent to WeChat.
 */
public abstract class BaseReq {
}
