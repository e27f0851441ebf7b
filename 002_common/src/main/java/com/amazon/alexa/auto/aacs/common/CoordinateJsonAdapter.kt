/*
 * Reads and writes a Coordinate as a JSON object with the keys longitudeInDegrees and
 * latitudeInDegrees, using one shared Double adapter for both. fromJson accepts the keys in any
 * order, skips any other key, and throws if either value is null or missing. toJson writes
 * longitude before latitude and refuses a null Coordinate.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class CoordinateJsonAdapter(moshi: Moshi) : JsonAdapter<Coordinate>() {
    /**
     * selectName returns 0 for longitude and 1 for latitude, matching the when branches below.
     */
    private val options = JsonReader.Options.of("longitudeInDegrees", "latitudeInDegrees")
    /**
     * Both fields are Doubles, so this single adapter serves both.
     */
    private val doubleAdapter = moshi.adapter<Double>(Double::class.java, emptySet(), "longitudeInDegrees")
    /**
     * 32 is the exact result length: 21 + 10 for "Coordinate" + 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Coordinate")
            .append(')') }

    override fun fromJson(reader: JsonReader): Coordinate {
        var longitudeInDegrees: Double? = null
        var latitudeInDegrees: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is rejected at once rather than treated as a missing key.
                0 -> longitudeInDegrees = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("longitudeInDegrees", "longitudeInDegrees", reader)
                1 -> latitudeInDegrees = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("latitudeInDegrees", "latitudeInDegrees", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"latitudeInDegrees": 1.0} reaches here with longitude still null and
        // throws missingProperty for longitudeInDegrees.
        return Coordinate(
                    longitudeInDegrees = longitudeInDegrees ?: throw Util.missingProperty(
                            "longitudeInDegrees", "longitudeInDegrees", reader), latitudeInDegrees =
                    latitudeInDegrees
                            ?: throw Util.missingProperty("latitudeInDegrees", "latitudeInDegrees", reader))
    }

    override fun toJson(writer: JsonWriter, value: Coordinate?) {
        // A null Coordinate throws; wrap the adapter with nullSafe to write nulls.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("longitudeInDegrees")
        doubleAdapter.toJson(writer, value.longitudeInDegrees)
        writer.name("latitudeInDegrees")
        doubleAdapter.toJson(writer, value.latitudeInDegrees)
        writer.endObject()
    }
}
