/*
 * Holds the connection settings: server address, token, session id, headers, heartbeat interval,
 * retry limit and callback. Each setter returns the same instance, so calls can be chained. Two
 * setters clamp their value to a floor, and setServerUrl ignores blank input, so the defaults
 * survive bad values.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

/**
 * 配置类
 */
public class DriverSdkConfig {
    /** 服务器地址 */
    public String serverUrl = "wss://ric-ws.maps.example/ws/openapi/driver/sdk";
    
    /** 认证令牌 */
    public String token = "";
    
    /** 心跳间隔 */
    public int heartbeatInterval = 60;
    
    /** 最大重试次数 */
    public int retryCount = 5;
    
    /** 回调监听器 */
    public ConnectionCallback listener = null;

    public String sessionId = null;
    public Map<String, String> headers = null;

    public DriverSdkConfig setServerUrl(String serverUrl) {
        // A null or empty argument keeps the current address, so the built-in default is never
        // replaced by a blank value.
        if(!TextUtils.isEmpty(serverUrl)) {
            this.serverUrl = serverUrl;
        }
        return this;
    }

    public DriverSdkConfig setSessionId(String sessionId){
        this.sessionId = sessionId;
        return this;
    }

    public DriverSdkConfig setToken(String token) {
        this.token = token;
        return this;
    }
    public String getToken() {
        return this.token;
    }

    public DriverSdkConfig setListener(ConnectionCallback listener) {
        this.listener = listener;
        return this;
    }

    public String getSessionId(){
        return sessionId;
    }

    /**
     * No setter is shown for headers, so this stays null unless the public field is assigned
     * directly.
     */
    public Map<String, String> getHeaders(){
        return headers;
    }
    
    /**
     * 获取心跳间隔
     * @return 心跳间隔
     */
    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * 设置心跳间隔,最小为 10
     * @param heartbeatInterval 心跳间隔
     * @return 当前配置
     */
    public DriverSdkConfig setHeartbeatInterval(int heartbeatInterval) {
        // Clamps to a floor of 10: passing 3 stores 10, and passing 30 stores 30.
        this.heartbeatInterval = Math.max(10, heartbeatInterval);
        return this;
    }

    public ConnectionCallback getListener() {
        return listener;
    }
    
    public String getServerUrl() {
        return serverUrl;
    }
    
    public int getRetryCount() {
        return retryCount;
    }
    
    public DriverSdkConfig setRetryCount(int retryCount) {
        // Clamps to a floor of 3: passing 0 stores 3, and passing 8 stores 8. Writing the public
        // field directly bypasses this clamp.
        this.retryCount = Math.max(3, retryCount);
        return this;
    }
}
