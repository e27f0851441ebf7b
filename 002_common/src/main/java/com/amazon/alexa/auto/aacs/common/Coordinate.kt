/*
 * Longitude and latitude in degrees; Moshi maps it through CoordinateJsonAdapter.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Coordinate(
    val longitudeInDegrees: Double,
    val latitudeInDegrees: Double
)
