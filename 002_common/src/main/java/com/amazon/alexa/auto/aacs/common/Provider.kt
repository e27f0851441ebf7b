/*
 * Holds a provider's name and image, read and written by ProviderJsonAdapter.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Provider(
    val image: POIImage,
    val name: String
)
