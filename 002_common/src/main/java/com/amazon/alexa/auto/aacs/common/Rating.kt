/*
 * Holds one rating's image, value, provider and review count, all required.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Rating(
    val image: POIImage,
    val value: String,
    val provider: Provider,
    val reviewCount: String
)
