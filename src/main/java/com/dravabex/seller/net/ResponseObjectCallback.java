package com.dravabex.seller.net;

/** The envelope of an answer whose data is one object of type T (see EnvelopeCallback). */
public abstract class ResponseObjectCallback<T> extends EnvelopeCallback<T> {
    private final Class<T> clazz;

    public ResponseObjectCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    SellerResponse<T> parse(String body) {
        return SellerResponse.parseObject(body, clazz);
    }
}
