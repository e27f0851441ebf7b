/*
 * Converts a POIImage to and from a JSON object whose only recognised key is "sources", and hands
 * the list of Image entries to a nullable list adapter obtained from Moshi. Reading accepts
 * unknown keys and a missing or null "sources". Writing always emits the key, even when its value
 * is null.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class POIImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<POIImage>() {
    /**
     * selectName returns 0 for "sources" and -1 for any other name, and the when in fromJson
     * branches on these indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sources")

    private val nullableListOfImageAdapter: JsonAdapter<List<Image>?> =
            moshi.adapter<List<Image>?>(Types.newParameterizedType(List::class.java, Image::class.java),
            emptySet(), "sources")

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("POIImage").append(')')
    }

    override fun fromJson(reader: JsonReader): POIImage {
        var sources: List<Image>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "sources" appears twice, the later value replaces the earlier one.
                0 -> sources = nullableListOfImageAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name is skipped together with its value, so the reader stays
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return POIImage(
                sources = sources
                    )
    }

    override fun toJson(writer: JsonWriter, value: POIImage?) {
        // A null POIImage is rejected here instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sources")
        nullableListOfImageAdapter.toJson(writer, value.sources)
        writer.endObject()
    }
}
