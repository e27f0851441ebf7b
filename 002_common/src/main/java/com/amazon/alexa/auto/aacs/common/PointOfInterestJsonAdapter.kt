/*
 * Converts PointOfInterest values to and from JSON objects, passing each property to an adapter
 * for its type that is fetched once from the Moshi instance at construction. Reading walks the
 * object's keys, matches each against a fixed name table and keeps the decoded value in a local.
 * The PointOfInterest is built only after the whole object is consumed, so missing required keys
 * are reported at the end. Writing emits all thirteen keys in a fixed order.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PointOfInterestJsonAdapter(moshi: Moshi) : JsonAdapter<PointOfInterest>() {
    /**
     * A name's position in this list is the index selectName returns, so the order must match the
     * when branches in fromJson; for example, key "url" yields 5 and lands in the url branch, and
     * reordering names without renumbering the branches would route values into the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("priceRange", "coordinate",
        "hoursOfOperation", "address", "provider", "url", "rating", "travelDistance", "phoneNumber",
        "travelTime", "title", "currentStatus", "image")

    /**
     * One String adapter serves all five optional string properties, not only priceRange; the name
     * argument just labels this lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "priceRange")

    private val coordinateAdapter: JsonAdapter<Coordinate> = moshi.adapter(Coordinate::class.java,
        emptySet(), "coordinate")

    /**
     * The parameterized type lets Moshi resolve an adapter for List<HourOfOperation> rather than a
     * raw List.
     */
    private val listOfHourOfOperationAdapter: JsonAdapter<List<HourOfOperation>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HourOfOperation::class.java),
            emptySet(), "hoursOfOperation")

    /**
     * Declared non-null and shared by address, provider and url; fromJson's null checks are what
     * reject JSON null for them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "address")

    private val ratingAdapter: JsonAdapter<Rating> = moshi.adapter(Rating::class.java, emptySet(),
        "rating")

    private val titleAdapter: JsonAdapter<Title> = moshi.adapter(Title::class.java, emptySet(),
        "title")

    private val pOIImageAdapter: JsonAdapter<POIImage> = moshi.adapter(POIImage::class.java,
        emptySet(), "image")

    /**
     * Capacity 37 is the exact output length: 21 prefix characters, 15 for the class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PointOfInterest").append(')')
    }

    /**
     * Values go into nullable locals so presence can be checked after the loop; a key that appears
     * twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): PointOfInterest {
        var priceRange: String? = null
        var coordinate: Coordinate? = null
        var hoursOfOperation: List<HourOfOperation>? = null
        var address: String? = null
        var provider: String? = null
        var url: String? = null
        var rating: Rating? = null
        var travelDistance: String? = null
        var phoneNumber: String? = null
        var travelTime: String? = null
        var title: Title? = null
        var currentStatus: String? = null
        var image: POIImage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Optional property: a missing key and an explicit JSON null both leave it null.
                0 -> priceRange = nullableStringAdapter.fromJson(reader)
                // Required property: explicit JSON null fails here at once with the reader's path,
                // while an absent key is caught later by missingProperty.
                1 -> coordinate = coordinateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("coordinate", "coordinate", reader)
                2 -> hoursOfOperation = listOfHourOfOperationAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("hoursOfOperation", "hoursOfOperation", reader)
                3 -> address = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("address", "address", reader)
                4 -> provider = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("provider", "provider", reader)
                5 -> url = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("url", "url", reader)
                6 -> rating = ratingAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rating", "rating", reader)
                7 -> travelDistance = nullableStringAdapter.fromJson(reader)
                8 -> phoneNumber = nullableStringAdapter.fromJson(reader)
                9 -> travelTime = nullableStringAdapter.fromJson(reader)
                10 -> title = titleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)
                11 -> currentStatus = nullableStringAdapter.fromJson(reader)
                12 -> image = pOIImageAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("image", "image", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value lets unlisted keys pass without failing the
                    // parse.
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before validation, so required-key errors come only after
        // the whole object is read.
        reader.endObject()
        return PointOfInterest(
            priceRange = priceRange,
            coordinate = coordinate ?: throw Util.missingProperty("coordinate", "coordinate",
                reader),
            hoursOfOperation = hoursOfOperation ?: throw
            Util.missingProperty("hoursOfOperation", "hoursOfOperation", reader),
            address = address ?: throw Util.missingProperty("address", "address", reader),
            provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            rating = rating ?: throw Util.missingProperty("rating", "rating", reader),
            travelDistance = travelDistance,
            phoneNumber = phoneNumber,
            travelTime = travelTime,
            title = title ?: throw Util.missingProperty("title", "title", reader),
            currentStatus = currentStatus,
            image = image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    /**
     * Every key is written, including optional ones holding null, in the same order as the options
     * table.
     */
    override fun toJson(writer: JsonWriter, value: PointOfInterest?) {
        // A null PointOfInterest is refused instead of written as JSON null, so callers that may
        // hold null must use this adapter through nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("priceRange")
        nullableStringAdapter.toJson(writer, value.priceRange)
        writer.name("coordinate")
        coordinateAdapter.toJson(writer, value.coordinate)
        writer.name("hoursOfOperation")
        listOfHourOfOperationAdapter.toJson(writer, value.hoursOfOperation)
        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("rating")
        ratingAdapter.toJson(writer, value.rating)
        writer.name("travelDistance")
        nullableStringAdapter.toJson(writer, value.travelDistance)
        writer.name("phoneNumber")
        nullableStringAdapter.toJson(writer, value.phoneNumber)
        writer.name("travelTime")
        nullableStringAdapter.toJson(writer, value.travelTime)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("currentStatus")
        nullableStringAdapter.toJson(writer, value.currentStatus)
        writer.name("image")
        pOIImageAdapter.toJson(writer, value.image)
        writer.endObject()
    }
}
