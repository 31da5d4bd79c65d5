/*
 * Holds two custom permission name strings under the app's package prefix so code can refer to
 * them.
 */
package com.dravabex.seller;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dravabex.seller.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.dravabex.seller.permission.MIPUSH_RECEIVE";
    }
}
