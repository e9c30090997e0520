/*
 * Callback through which a WeChat SDK response (BaseResp) is delivered to a listener.
 */
package com.syteza.cocos.core;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface WexinCallbackListener {

    public void onResp(BaseResp resp);
}
