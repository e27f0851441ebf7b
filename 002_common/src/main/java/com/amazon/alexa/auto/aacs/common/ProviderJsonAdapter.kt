/*
 * Converts Provider values to and from JSON objects whose keys image and name are both required.
 * fromJson accepts the keys in any order, skips unknown ones and throws if either key is null or
 * absent. toJson writes image then name and refuses a null Provider.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProviderJsonAdapter(moshi: Moshi) : JsonAdapter<Provider>() {
    /**
     * Index 0 maps to image and 1 to name in fromJson's branches, so the two orders must stay
     * aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "name")

    private val pOIImageAdapter: JsonAdapter<POIImage> = moshi.adapter(POIImage::class.java,
        emptySet(), "image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * Capacity 30 equals the output length: 21 prefix characters, 8 for the class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Provider").append(')')
    }

    override fun fromJson(reader: JsonReader): Provider {
        var image: POIImage? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // JSON null for image fails immediately; a missing key is reported after the loop
                // by missingProperty.
                0 -> image = pOIImageAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("image", "image", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Provider(
            image = image ?: throw Util.missingProperty("image", "image", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Provider?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("image")
        pOIImageAdapter.toJson(writer, value.image)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
