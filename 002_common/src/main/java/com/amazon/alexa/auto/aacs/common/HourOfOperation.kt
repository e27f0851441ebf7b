/*
 * Three required strings, dayOfWeek, type and hours; Moshi maps them via
 * HourOfOperationJsonAdapter.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HourOfOperation(
    val dayOfWeek: String,
    val type: String,
    val hours: String
)
