/*
 * Returns the mobile gateway URL: a fixed sandbox address whenever the sandbox environment is on,
 * otherwise the value held in GatewayConstants.gatewayUrl.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ApiUrls {

    public static String getGatewayUrl(Context context) {
        // The sandbox check runs first, even for a null context.
        if (SandboxEnv.isSandbox()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        }
        if (context == null) {
            return GatewayConstants.gatewayUrl;
        }

        String default_gateway_url = GatewayConstants.gatewayUrl;
        return TextUtils.isEmpty(default_gateway_url) ? GatewayConstants.gatewayUrl : default_gateway_url;
    }
}
