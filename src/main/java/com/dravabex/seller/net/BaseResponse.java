/*
 * The constructor parses a JSON body into code, errorMsg and data; a JSONException sets code to
 * ResponseCode.ERROR_JSON and the message to the exception text.
 */
package com.dravabex.seller.net;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
    private int code;
    private String errorMsg;
    private JSONObject data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return errorMsg;
    }

    public JSONObject getData() {
        return data;
    }

    public BaseResponse(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            code = json.getInt("code");
            errorMsg = json.getString("errorMsg");
            // If code and errorMsg parse but data is missing, the catch overwrites the parsed code
            // and data stays null.
            data = json.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            code = ResponseCode.ERROR_JSON;
            errorMsg = e.getMessage();
        }
    }
}
