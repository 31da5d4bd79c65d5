/*
 * Has the same two weather strings as the loss_retrieve type, but is a distinct class.
 */
package com.dravabex.seller.task.return_visit

data class WeatherEntity(
        val todayDescription: String,
        val tomorrowDescription: String
)
