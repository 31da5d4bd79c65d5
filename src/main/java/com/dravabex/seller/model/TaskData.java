/*
 * Holds a flat set of task and sales figures: two int store types, three int Point and Finish
 * pairs, a daily float money, day and week int ranks, and two monthly floats. Each value is stored
 * and returned unchanged; any comparison or ratio between the paired fields is left to callers.
 */
package com.dravabex.seller.model;

public class TaskData {

    /**
     * Both store type fields are raw ints with no declared set of allowed values.
     */
    private int storeType;
    private int companyStoreType;
    /**
     * Each Point field has a matching Finish field, yet nothing here compares them, so a Finish
     * above its Point is stored as given.
     */
    private int addWechatNumPoint;
    private int addWechatNumFinish;
    private int sendFrcirclePoint;
    private int sendFrcNumFinish;
    private int talkToConNumPoint;
    private int talkToConNumFinish;
    /**
     * A float that defaults to 0.0f when never set.
     */
    private float salesDayMoney;
    /**
     * Ranks default to 0 when unset, so an unset rank cannot be told apart from an explicit 0.
     */
    private int dayRank;
    private int weekRank;
    /**
     * Both monthly values are floats, and no method derives one from the other.
     */
    private float monthSalesPoint;
    private float salesMonthMoney;


    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public int getCompanyStoreType() {
        return companyStoreType;
    }

    public void setCompanyStoreType(int companyStoreType) {
        this.companyStoreType = companyStoreType;
    }

    public int getAddWechatNumPoint() {
        return addWechatNumPoint;
    }

    public void setAddWechatNumPoint(int addWechatNumPoint) {
        this.addWechatNumPoint = addWechatNumPoint;
    }

    public int getAddWechatNumFinish() {
        return addWechatNumFinish;
    }

    public void setAddWechatNumFinish(int addWechatNumFinish) {
        this.addWechatNumFinish = addWechatNumFinish;
    }

    public int getSendFrcirclePoint() {
        return sendFrcirclePoint;
    }

    public void setSendFrcirclePoint(int sendFrcirclePoint) {
        this.sendFrcirclePoint = sendFrcirclePoint;
    }

    public int getSendFrcNumFinish() {
        return sendFrcNumFinish;
    }

    public void setSendFrcNumFinish(int sendFrcNumFinish) {
        this.sendFrcNumFinish = sendFrcNumFinish;
    }

    public int getTalkToConNumPoint() {
        return talkToConNumPoint;
    }

    public void setTalkToConNumPoint(int talkToConNumPoint) {
        this.talkToConNumPoint = talkToConNumPoint;
    }

    public int getTalkToConNumFinish() {
        return talkToConNumFinish;
    }

    public void setTalkToConNumFinish(int talkToConNumFinish) {
        this.talkToConNumFinish = talkToConNumFinish;
    }

    public float getSalesDayMoney() {
        return salesDayMoney;
    }

    public void setSalesDayMoney(float salesDayMoney) {
        this.salesDayMoney = salesDayMoney;
    }

    public int getDayRank() {
        return dayRank;
    }

    public void setDayRank(int dayRank) {
        this.dayRank = dayRank;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }

    public float getMonthSalesPoint() {
        return monthSalesPoint;
    }

    public void setMonthSalesPoint(float monthSalesPoint) {
        this.monthSalesPoint = monthSalesPoint;
    }

    public float getSalesMonthMoney() {
        return salesMonthMoney;
    }

    public void setSalesMonthMoney(float salesMonthMoney) {
        this.salesMonthMoney = salesMonthMoney;
    }

}
