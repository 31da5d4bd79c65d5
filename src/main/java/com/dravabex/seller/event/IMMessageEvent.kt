/*
 * Event object carrying one mutable text content string, empty by default.
 */
package com.dravabex.seller.event

class IMMessageEvent (var content: String = "")
