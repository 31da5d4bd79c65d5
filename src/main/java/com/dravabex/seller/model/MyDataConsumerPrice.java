/*
 * Holds one consumer-price ranking as plain data: a top-level int rank and float money, plus a
 * list of ConsumerPriceItem rows with rank, employeeName, float money and oneSelf. Nothing here
 * sorts the rows or checks that their rank values match their list positions.
 */
package com.dravabex.seller.model;

import java.util.List;

public class MyDataConsumerPrice {
    private int rank;
    private float money;
    /**
     * Null until setRankList; the stored reference is the caller's own list object.
     */
    private List<ConsumerPriceItem> rankList;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public List<ConsumerPriceItem> getRankList() {
        return rankList;
    }

    public void setRankList(List<ConsumerPriceItem> rankList) {
        this.rankList = rankList;
    }

    public static class ConsumerPriceItem {
        private int rank;
        private String employeeName;
        /**
         * A float at both levels, so the row money and the outer money share the same precision.
         */
        private float money;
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

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public int getOneSelf() {
            return oneSelf;
        }

        public void setOneSelf(int oneSelf) {
            this.oneSelf = oneSelf;
        }
    }

}
