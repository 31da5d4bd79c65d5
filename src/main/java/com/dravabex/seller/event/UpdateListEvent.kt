/*
 * Has no fields, so only the type of this event carries meaning.
 */
package com.dravabex.seller.event

class UpdateListEvent {}
