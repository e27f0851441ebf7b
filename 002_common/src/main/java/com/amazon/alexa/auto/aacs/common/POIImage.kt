package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

/**
 * Moshi resolves this class to POIImageJsonAdapter by its name. An absent or null sources key
 * leaves sources null.
 */
@JsonClass(generateAdapter = true)
data class POIImage(
    val sources: List<Image>?
)
