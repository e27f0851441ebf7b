package com.amazon.alexa.auto.aacs.common

/**
 * One source of a RenderPlayerArt, read by KotlinJsonAdapterFactory. Only url is required.
 */
data class ImageSource(
    val url: String,
    val size: String?,
    val widthPixels: Int?,
    val heightPixels: Int?
)
