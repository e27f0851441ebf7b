/*
 * Reads and writes a Rating as a JSON object with the keys image, value, provider and reviewCount.
 * Parsing matches each key to its index in a prebuilt options table, and the nested values are
 * handled by adapters taken from the Moshi instance at construction. Unknown keys are skipped.
 * Every field must be present and non-null, or parsing throws. Writing rejects a null Rating and
 * emits the four keys in a fixed order.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RatingJsonAdapter(moshi: Moshi) : JsonAdapter<Rating>() {
    /**
     * The index order here must match the when branches in fromJson: image is 0, value is 1,
     * provider is 2 and reviewCount is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "value", "provider",
            "reviewCount")

    private val pOIImageAdapter: JsonAdapter<POIImage> = moshi.adapter<POIImage>(POIImage::class.java,
            kotlin.collections.emptySet(), "image")

    /**
     * This one String adapter serves both value and reviewCount.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            kotlin.collections.emptySet(), "value")

    private val providerAdapter: JsonAdapter<Provider> = moshi.adapter<Provider>(Provider::class.java,
            kotlin.collections.emptySet(), "provider")

    override fun toString(): String {
        val sb = StringBuilder(28)
        sb.append("GeneratedJsonAdapter(").append("Rating").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): Rating {
        // Each local starts as null, so a null left after the loop means that key never appeared.
        var image_: POIImage? = null
        var value_: String? = null
        var provider_: Provider? = null
        var reviewCount_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any name not listed.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here, which is a different error from a
                    // missing key, caught after the loop.
                    image_ = pOIImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
                }
                1 -> {
                    value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value", "value", reader)
                }
                2 -> {
                    provider_ = providerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider", "provider", reader)
                }
                3 -> {
                    // If a key repeats, the later value overwrites the earlier one.
                    reviewCount_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reviewCount", "reviewCount", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order, so if both image and value are absent, the error
        // names image.
        val image = image_ ?: throw Util.missingProperty("image", "image", reader)
        val value = value_ ?: throw Util.missingProperty("value", "value", reader)
        val provider = provider_ ?: throw Util.missingProperty("provider", "provider",
                reader)
        val reviewCount = reviewCount_ ?: throw Util.missingProperty("reviewCount",
                "reviewCount", reader)
        return Rating(image, value, provider, reviewCount)
    }

    override fun toJson(writer: JsonWriter, value: Rating?) {
        if (value == null) {
            // Callers that need to write null must wrap this adapter with nullSafe.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are always written in this order, whatever order they had when read.
        writer.name("image")
        pOIImageAdapter.toJson(writer, value.image)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("provider")
        providerAdapter.toJson(writer, value.provider)
        writer.name("reviewCount")
        stringAdapter.toJson(writer, value.reviewCount)
        writer.endObject()
    }
}
