/*
 * Payload that carries only the record identifier, kept as a string.
 */
package com.dravabex.seller.order.entry

class RecordData(val recordId:String) {

}
