// Stand-in for the WeChat SDK, written from the app's calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    /** 分享请求的类型号 */
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0 - 好友; 1 - 朋友圈 */
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
