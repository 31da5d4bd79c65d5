package com.dravabex.seller.net;

import com.dravabex.seller.login.SLoginActivity;
import com.google.gson.JsonParseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decodes the envelope {code, errorMsg, data} of an answer: code 0 gives onSuccess with the data,
 * -100 (login expired) also opens the sign-in screen; any other code onFail with the server's
 * message; a failed request gives ResponseCode.ERROR_NETWORK and an answer that is not the
 * envelope ResponseCode.ERROR_JSON. Subclasses say how the data is read.
 */
public abstract class EnvelopeCallback<D> implements Callback<String> {

    abstract SellerResponse<D> parse(String body);

    public abstract void onSuccess(D response);

    public abstract void onFail(int code, String message);

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (!response.isSuccessful() || response.body() == null) {
            onFail(ResponseCode.ERROR_NETWORK, notNull(response.message()));
            return;
        }
        SellerResponse<D> result;
        try {
            result = parse(response.body());
        } catch (JsonParseException e) {
            onFail(ResponseCode.ERROR_JSON, notNull(e.getMessage()));
            return;
        }
        if (result == null) {
            onFail(ResponseCode.ERROR_JSON, "empty response");
        } else if (result.getCode() == ResponseCode.SUCCESS) {
            onSuccess(result.getData());
        } else {
            if (result.getCode() == ResponseCode.ERROR_TOKEN) {
                // The login expired: back to the sign-in screen.
                SLoginActivity.Companion.start();
            }
            onFail(result.getCode(), notNull(result.getErrorMsg()));
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        onFail(ResponseCode.ERROR_NETWORK, notNull(t.getMessage()));
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }
}
