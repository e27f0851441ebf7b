package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

/**
 * Moshi resolves this class to PointOfInterestJsonAdapter by its name. priceRange,
 * travelDistance, phoneNumber, travelTime and currentStatus may be absent or null; every other
 * property is required.
 */
@JsonClass(generateAdapter = true)
data class PointOfInterest(
    val priceRange: String?,
    val coordinate: Coordinate,
    val hoursOfOperation: List<HourOfOperation>,
    val address: String,
    val provider: String,
    val url: String,
    val rating: Rating,
    val travelDistance: String?,
    val phoneNumber: String?,
    val travelTime: String?,
    val title: Title,
    val currentStatus: String?,
    val image: POIImage
)
