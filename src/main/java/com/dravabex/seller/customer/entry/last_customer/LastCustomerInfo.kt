package com.dravabex.seller.customer.entry.last_customer

import com.dravabex.seller.model.CustomerInfo

/**
 * consumer/getLastAddList answers a list of the same customer rows as the other customer lists.
 */
typealias LastCustomerInfo = CustomerInfo
