/*
 * Holds two text descriptions of the weather, for today and tomorrow.
 */
package com.dravabex.seller.task.loss_retrieve

data class WeatherEntity(
    val todayDescription: String,
    val tomorrowDescription: String
)
