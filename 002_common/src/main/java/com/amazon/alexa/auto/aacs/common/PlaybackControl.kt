package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonClass

/**
 * Parsing requires all four fields to be present and non-null.
 */
@JsonClass(generateAdapter = true)
data class PlaybackControl (
    /**
     * Indicates whether the playback control is enabled.
     */
    val enabled: Boolean,
    /**
     * Playback control name.
     */
    val name: String,
    /**
     * Indicates whether the playback control is selected or not.
     */
    val selected: Boolean,
    /**
     * Type of the playback control.
     */
    val type: String
) {

}
