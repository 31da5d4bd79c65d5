/*
 * Holds UnKnowCustomerInfo records and a total count, and the list is empty when omitted.
 */
package com.dravabex.seller.customer.entry

data class UnKnowCustomerData(
   val list:ArrayList<UnKnowCustomerInfo> = arrayListOf(),
   val total:Int
)
