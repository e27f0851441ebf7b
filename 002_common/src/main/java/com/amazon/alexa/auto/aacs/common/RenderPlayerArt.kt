/*
 * Holds the required list of image sources for player art.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RenderPlayerArt(val sources: List<ImageSource>)
