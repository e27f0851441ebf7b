package com.amazon.alexa.auto.aacs.common

/**
 * Postal address of an AlexaWaypoint. It has no adapter of its own: KotlinJsonAdapterFactory
 * reads it, and every field may be absent or null.
 */
data class Address(
    val addressLine1: String?,
    val city: String?,
    val stateOrRegion: String?,
    val postalCode: String?,
    val countryCode: String?
)
