/*
 * Holds the order-total ranking with the same shape as MyDataAddWechat: the current employee's own
 * rank and value at the top level, and rankList with one AllOrderItem row per ranked employee,
 * where oneSelf flags the employee's own row.
 */
package com.dravabex.seller.model;

import java.util.List;

public class MyDataAllOrder {

    /**
     * 本人排名
     */
    private int rank;

    /**
     * 本人数值
     */
    private float num;

    /**
     * 店铺员工订单总额排行榜列表
     */
    private List<AllOrderItem> rankList;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The own total is a float but each row's num is an int, so a row's value can't carry a
     * fractional part the way the own total can.
     */
    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public List<AllOrderItem> getRankList() {
        return rankList;
    }

    public void setRankList(List<AllOrderItem> rankList) {
        this.rankList = rankList;
    }

    /**
     * 图表项实体类
     */
    public static class AllOrderItem {

        /**
         * 员工排名
         */
        private int rank;

        /**
         * 员工姓名
         */
        private String employeeName;

        /**
         * 员工数值
         */
        private int num;

        /**
         * 是否为本人 1:本人;0:他人
         */
        private int oneSelf;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * Reads 1 for the viewer's own row and 0 otherwise; an unset field also reads as 0.
         */
        public int getOneSelf() {
            return oneSelf;
        }

        public void setOneSelf(int oneSelf) {
            this.oneSelf = oneSelf;
        }
    }
}
