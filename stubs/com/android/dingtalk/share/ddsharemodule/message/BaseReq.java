// Stands in for the DingTalk share SDK's base request.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseReq {
}
