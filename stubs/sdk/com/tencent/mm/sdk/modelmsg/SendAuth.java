// Stand-in for the WeChat SDK, written from the app's calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    /** 登录请求的类型号 */
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        /**
         * The WeChat SDK's login request also has a state field, which its answer echoes back;
         * neither the request nor the answer here has one.
         */
        public String scope;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
