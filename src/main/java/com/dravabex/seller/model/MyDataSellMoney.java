/*
 * Holds one sales-money ranking as plain data: a top-level int rank and float money, plus a list
 * of SellMoneyItem rows with rank, employeeName, float money and oneSelf. Getters and setters only
 * read and write fields; nothing is computed or checked.
 */
package com.dravabex.seller.model;

import java.util.List;

public class MyDataSellMoney {
    /**
     * Defaults to 0 when never set, so an unset rank reads the same as a rank of 0.
     */
    private int rank;
    private float money;
    /**
     * Null until set; setRankList stores the caller's list reference directly.
     */
    private List<SellMoneyItem> rankList;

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

    public List<SellMoneyItem> getRankList() {
        return rankList;
    }

    public void setRankList(List<SellMoneyItem> rankList) {
        this.rankList = rankList;
    }

    public static class SellMoneyItem {
        private int rank;
        private String employeeName;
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
