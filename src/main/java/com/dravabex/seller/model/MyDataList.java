/*
 * Holds one ranking answer: the store type, my own rank and amount, and the rows of the ranking,
 * each a nested MyDataItem. All fields are plain properties with no checks; the list is null until
 * set, and rows keep the order they were given because nothing here sorts them.
 */
package com.dravabex.seller.model;

import java.util.List;

/**
 * 我的数据排行：门店类型、我的名次和客单价，以及排行列表。
 */
public class MyDataList {
    /**
     * 1 为部门，其它为门店
     */
    private int storeType;
    private int rank;
    /**
     * Kept as a float, so amounts with cents may show rounding error when summed or compared.
     */
    private float money;
    private List<MyDataItem> list;

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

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

    public List<MyDataItem> getList() {
        return list;
    }

    public void setList(List<MyDataItem> list) {
        this.list = list;
    }

    /**
     * 排行的一行：oneSelf 为 1 时是自己。
     */
    public static class MyDataItem {
        private int rank;
        private String employeeName;
        private float money;
        private int num;
        /**
         * Stays 0 until set, so a row counts as mine only once oneSelf has been set to 1.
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

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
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
