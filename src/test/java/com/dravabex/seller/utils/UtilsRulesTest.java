/*
 * Checks, under Robolectric, the static helpers behind the customer index, search, price fields
 * and time statistics by calling each with fixed inputs and comparing exact results. A change to
 * any helper's ordering, matching, rounding or day boundaries shows up here as a failed assertion.
 */
package com.dravabex.seller.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravabex.seller.customer.entry.SCustomerEntry;
import com.dravabex.seller.customer_list.CustomerEntryComparator;
import com.dravabex.seller.model.CustomerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the customer index, search, price fields and day/week statistics rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    @Test
    public void customersSortByTheIndexLetterOfRemarkElseName() {
        List<SCustomerEntry> list = new ArrayList<>();
        list.add(entry("张三", ""));
        list.add(entry("王五", "阿强"));
        list.add(entry("bob", ""));
        list.add(entry("8号客户", ""));
        Collections.sort(list, CustomerEntryComparator.INSTANCE);
        List<String> names = new ArrayList<>();
        for (SCustomerEntry e : list) {
            names.add(e.t.getName());
        }
        // The digit-led name comes first. 王五 sorts under A from its remark 阿强, not under W from
        // its name. Then come bob under B and 张三 under Z.
        assertEquals(Arrays.asList("8号客户", "王五", "bob", "张三"), names);
        // A null text indexes under a single space rather than failing.
        assertEquals(" ", LanguageConvent.getFirstChar(null));
    }

    private static SCustomerEntry entry(String name, String remark) {
        CustomerInfo info = new CustomerInfo();
        info.setName(name);
        info.setRemark(remark);
        return new SCustomerEntry(info);
    }

    @Test
    public void searchMatchesTextFullPinyinOrInitials() {
        assertTrue(StringUtils.matching("张三丰", "三"));
        assertTrue(StringUtils.matching("张三丰", "zhangsan"));
        // Upper-case initials still match, so matching by initials does not depend on case.
        assertTrue(StringUtils.matching("张三丰", "ZSF"));
        assertFalse(StringUtils.matching("张三丰", "lisi"));
        // A null text matches nothing rather than throwing.
        assertFalse(StringUtils.matching(null, "z"));
    }

    @Test
    public void pricesShowAtMostOneDecimalAndDiscountsRoundToTwo() {
        assertEquals("12", NumberUtils.getMaxOneDecimal(12.0f));
        // 12.35 shows as 12.4, while a whole 12.0 drops its decimal part and shows as 12.
        assertEquals("12.4", NumberUtils.getMaxOneDecimal(12.35f));
        assertEquals("0.8", NumberUtils.getMaxTwoDecimal(0.80f));
        // "0.805" rounds up to 0.81 at two places. Unparsable text gives 0 here and -1 from
        // strToInt.
        assertEquals(0.81f, NumberUtils.getTwoDecimal("0.805"), 0f);
        assertEquals(0f, NumberUtils.getOneDecimal("abc"), 0f);
        assertEquals(-1, NumberUtils.strToInt("12a"));
    }

    @Test
    public void todaySpansOneDayAroundNow() {
        long now = System.currentTimeMillis();
        long start = Time_utilsKt.getTodayStart();
        long end = Time_utilsKt.getTodayEnd();
        assertTrue(start <= now && now < end);
        // The start is inclusive and the end exclusive, with exactly 86,400,000 ms between them.
        assertEquals(24 * 60 * 60 * 1000L, end - start);
    }

    @Test
    public void weekRankingStartsOnMondayMidnightEvenOnSunday() throws Exception {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long monday = Time_utilsKt.getWeekLastDay(format.parse("2026-12-20 10:30:00"));
        // 20 December 2026 is a Sunday, so its week must begin on the Monday six days earlier, the
        // 14th, rather than on the Sunday itself.
        assertEquals("2026-12-14 00:00:00", format.format(new java.util.Date(monday)));
    }
}
