package com.dravabex.seller.net;

import java.util.List;

/** The envelope of an answer whose data is a list of T (see EnvelopeCallback). */
public abstract class ResponseListCallback<T> extends EnvelopeCallback<List<T>> {
    private final Class<T> clazz;

    public ResponseListCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    SellerResponse<List<T>> parse(String body) {
        return SellerResponse.parseList(body, clazz);
    }
}
