package com.dravabex.seller.customer_list

import com.dravabex.seller.customer.NewAddCustomerActivity

/**
 * The customer list header's new-customer entry: today's new customers.
 */
typealias AddCustomer1Activity = NewAddCustomerActivity
