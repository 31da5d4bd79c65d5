package com.dravabex.seller.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.dravabex.common.base.AppExecutors;

public class ToastUtils {
    /**
     * There is a single shared Toast, so init must run before any showToast. A new message
     * replaces the text of the one already on screen.
     */
    private static Toast toast;
    public static void init(Context context){
        toast= Toast.makeText(context,"", Toast.LENGTH_SHORT);
    }
    private ToastUtils(){

    }

    public static void showToast(String msg){
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final String msg, final int length){
        // The toast is updated and shown only on the main thread. Calls from other threads are
        // posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.setText(msg);
            toast.setDuration(length);
            toast.show();
        } else {
            AppExecutors.getInstance().runOnUI(new Runnable() {
                @Override
                public void run() {
                    toast.setText(msg);
                    toast.setDuration(length);
                    toast.show();
                }
            });
        }
    }

}
