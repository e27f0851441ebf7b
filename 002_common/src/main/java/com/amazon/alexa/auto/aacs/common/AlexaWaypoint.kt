package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

/**
 * Moshi resolves this class to AlexaWaypointJsonAdapter by its name. Only name may be absent or
 * null.
 */
@JsonClass(generateAdapter = true)
data class AlexaWaypoint(
    val type: String,
    val coordinate: List<Double>,
    val address: Address,
    val name: String?
)
