/*
 * Wraps a list of customers in one event object; the list reference is stored and returned as
 * given.
 */
package com.dravabex.seller.event;

import com.dravabex.seller.model.CustomerInfo;

import java.util.List;

public class TagConsumerEvent {

    private List<CustomerInfo> customers;

    public TagConsumerEvent(List<CustomerInfo> customers) {
        this.customers = customers;
    }

    public List<CustomerInfo> getCustomers() {
        return customers;
    }
}
