package com.amazon.alexa.auto.aacs.common

/**
 * Title of a PointOfInterest, read by KotlinJsonAdapterFactory.
 */
data class Title(
    /**
     * The title to show, required.
     */
    val mainTitle: String,
    /**
     * Second line under the main title; may be absent or null.
     */
    val subTitle: String?
)
