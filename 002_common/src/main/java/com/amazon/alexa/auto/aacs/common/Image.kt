package com.amazon.alexa.auto.aacs.common

/**
 * One source of a POIImage, read by KotlinJsonAdapterFactory. Only url is required.
 */
data class Image(
    val url: String,
    val size: String?,
    val widthPixels: Int?,
    val heightPixels: Int?
)
