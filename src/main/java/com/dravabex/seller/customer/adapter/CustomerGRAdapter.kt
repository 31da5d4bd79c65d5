/*
 * Declares CustomerGRAdapter as an empty class with no members, supertype or constructor.
 */
package com.dravabex.seller.customer.adapter

class CustomerGRAdapter
