/*
 * Holds one consumer-order ranking as plain data: a top-level int rank and float num, plus a list
 * of ConsumerOrderItem rows with rank, employeeName, int num and oneSelf. Fields are only stored
 * and returned, with no validation or ordering of the rows.
 */
package com.dravabex.seller.model;

import java.util.List;

public class MyDataConsumerOrder {
    private int rank;
    private float num;
    /**
     * Stays null unless set; the list object passed in is kept as is, not copied.
     */
    private List<ConsumerOrderItem> rankList;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public List<ConsumerOrderItem> getRankList() {
        return rankList;
    }

    public void setRankList(List<ConsumerOrderItem> rankList) {
        this.rankList = rankList;
    }

    public static class ConsumerOrderItem {
        private int rank;
        private String employeeName;
        private int num;
        /**
         * An int that defaults to 0 when never set, the same as an explicit 0.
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

        public int getOneSelf() {
            return oneSelf;
        }

        public void setOneSelf(int oneSelf) {
            this.oneSelf = oneSelf;
        }
    }

}
