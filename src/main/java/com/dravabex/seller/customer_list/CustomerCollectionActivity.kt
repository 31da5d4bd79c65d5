package com.dravabex.seller.customer_list

import com.dravabex.seller.wallet.PaymentDetailsActivity

/**
 * The collection entry of the customer list header opens the receipt details, as in SCustomerFragment.
 */
typealias CustomerCollectionActivity = PaymentDetailsActivity
