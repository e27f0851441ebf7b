/*
 * Reads and writes an HourOfOperation as a JSON object with three required string keys, dayOfWeek,
 * type and hours, all handled by one String adapter. fromJson fills the three values in whatever
 * order the keys appear and ignores any other key. It throws if a key is null or never appears.
 * toJson writes the keys in a fixed order and refuses a null value.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class HourOfOperationJsonAdapter(moshi: Moshi) : JsonAdapter<HourOfOperation>() {
    /**
     * Indices 0, 1 and 2 from selectName map to dayOfWeek, type and hours in the when below.
     */
    private val options = JsonReader.Options.of("dayOfWeek", "type", "hours")
    /**
     * All three fields are non-null Strings, so one adapter serves them all.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "dayOfWeek")
    /**
     * 37 equals 21 + 15 for "HourOfOperation" + 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("HourOfOperation")
            .append(')') }

    override fun fromJson(reader: JsonReader): HourOfOperation {
        var dayOfWeek: String? = null
        var type: String? = null
        var hours: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws unexpectedNull here; only a missing key reaches the
                // missingProperty checks below.
                0 -> dayOfWeek = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("dayOfWeek", "dayOfWeek", reader)
                1 -> type = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("type", "type", reader)
                2 -> hours = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("hours", "hours", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and the value of an unknown key must both be skipped, or the stream
                    // would go out of step.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"type": "x", "hours": "y"} leaves dayOfWeek null and throws
        // missingProperty for dayOfWeek.
        return HourOfOperation(
                    dayOfWeek = dayOfWeek ?: throw Util.missingProperty("dayOfWeek", "dayOfWeek", reader), type =
                    type ?: throw Util.missingProperty("type", "type", reader), hours = hours ?:
                    throw Util.missingProperty("hours", "hours", reader))
    }

    override fun toJson(writer: JsonWriter, value: HourOfOperation?) {
        // A null value throws instead of writing JSON null; use the nullSafe wrapper for nullable
        // values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dayOfWeek")
        stringAdapter.toJson(writer, value.dayOfWeek)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("hours")
        stringAdapter.toJson(writer, value.hours)
        writer.endObject()
    }
}
