/*
 * Holds one chat-consumer ranking as plain data: a top-level int rank and float num, plus a list
 * of ChatConsumerItem rows with their own rank, employeeName, num and oneSelf. No method here
 * checks or derives a value; every getter returns its field and every setter overwrites it.
 */
package com.dravabex.seller.model;

import java.util.List;

public class MyDataChatConsumer {
    private int rank;
    private float num;
    /**
     * Null until setRankList runs; the setter keeps the given list reference, so later edits to
     * that list show through getRankList.
     */
    private List<ChatConsumerItem> rankList;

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

    public List<ChatConsumerItem> getRankList() {
        return rankList;
    }

    public void setRankList(List<ChatConsumerItem> rankList) {
        this.rankList = rankList;
    }

    public static class ChatConsumerItem {
        private int rank;
        private String employeeName;
        /**
         * The row num is an int while the outer num is a float, so a row cannot carry a fractional
         * count such as 2.5.
         */
        private int num;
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
