package com.dravabex.seller.fragment.home;

import android.app.Activity;
import android.widget.TextView;

import com.dravabex.seller.AppCase;

import com.google.gson.JsonObject;

import java.util.Calendar;

/** What the tests of the home tab's jobs (tasks, coupons, ranking) share: stand-in rows by id, today's midnight, a view's text. */
public abstract class HomeCase extends AppCase {

    /** The stand-in's row of the table with this id, to set what a job will find. */
    protected JsonObject row(String table, long id) {
        for (JsonObject row : server.rows(table)) {
            if (row.get("id").getAsLong() == id) return row;
        }
        throw new AssertionError("no " + table + " " + id);
    }

    protected static long todayStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
