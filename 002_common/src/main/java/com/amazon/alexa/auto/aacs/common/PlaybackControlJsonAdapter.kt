/*
 * Converts a PlaybackControl to and from a JSON object with the keys "enabled", "name", "selected"
 * and "type". One Boolean adapter serves both flags and one String adapter serves both text
 * fields. fromJson gathers each value into a nullable local and builds the object only after the
 * whole object has been read, so all four fields are required and none may be null. toJson writes
 * the four keys in a fixed order.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaybackControlJsonAdapter (
    moshi: Moshi
) : JsonAdapter<PlaybackControl>() {
    /**
     * The indices 0 to 3 follow this order and select the branches in fromJson, so reordering
     * these names changes which field each value is assigned to.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "name", "selected", "type")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "enabled")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "name")

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("PlaybackControl").append(')')
    }

    override fun fromJson(reader: JsonReader): PlaybackControl {
        // These locals start as null so that a key missing from the input can still be detected
        // after the loop.
        var enabled: Boolean? = null
        var name: String? = null
        var selected: Boolean? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null value fails at once; for example
                // {"enabled": null} throws here, naming "enabled".
                0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled",
                        reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> selected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected", "selected",
                        reader)
                3 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values instead of causing an
                    // error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws here; for example, an object without "type" fails even
        // when the other three fields are valid.
        return PlaybackControl(
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                selected = selected ?: throw Util.missingProperty("selected", "selected", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader)
                    )
    }

    override fun toJson(writer: JsonWriter, value: PlaybackControl?) {
        // A null PlaybackControl is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("selected")
        booleanAdapter.toJson(writer, value.selected)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
