/*
 * Integer status codes: 0 means success; negative values mark expired login, failed network
 * requests and JSON parse errors.
 */
package com.dravabex.seller.net;

public class ResponseCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 登录过期
     */
    public static final int ERROR_TOKEN = -100;

    /**
     * 网络请求失败
     */
    public static final int ERROR_NETWORK = -888;

    /**
     * json解析异常
     */
    public static final int ERROR_JSON = -999;
}
