// Stands in for the DingTalk share SDK's base response: DingTalk's error code and message.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {
    public int mErrCode;
    public String mErrStr;
}
