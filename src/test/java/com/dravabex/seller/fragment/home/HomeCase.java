package com.dravabex.seller.fragment.home;

import com.dravabex.seller.AppCase;

import java.util.Calendar;

/** What the tests of the home tab's jobs (tasks, coupons, ranking) share: today's midnight. */
public abstract class HomeCase extends AppCase {

    protected static long todayStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
