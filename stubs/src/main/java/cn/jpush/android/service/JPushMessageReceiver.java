// Stands in for JPush's JPushMessageReceiver: turns the push service's result broadcasts into callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String operation = intent.getStringExtra(JPushInterface.EXTRA_OPERATION);
        if (operation == null) return;
        ArrayList<String> tags = intent.getStringArrayListExtra(JPushInterface.EXTRA_TAGS);
        JPushMessage message = new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0),
                intent.getStringExtra(JPushInterface.EXTRA_ALIAS),
                tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(tags));
        // Only alias and tag results reach a callback here; JPush also calls
        // onCheckTagOperatorResult and onMobileNumberOperatorResult, which this stub never does.
        switch (operation) {
            case "alias": onAliasOperatorResult(context, message); break;
            case "tags": onTagOperatorResult(context, message); break;
            default: break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
