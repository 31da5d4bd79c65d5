/*
 * Holds one goods line entered for an order: id, count, discount and money. Each is set on its
 * own, so nothing here keeps money consistent with count and discount; all numbers start at 0.
 */
package com.dravabex.seller.model;

/**
 * 录入订单的一件商品：商品 id、数量、折扣和金额。
 */
public class OrderGoods {
    private String id;
    private int count;
    private float discount;
    private float money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
