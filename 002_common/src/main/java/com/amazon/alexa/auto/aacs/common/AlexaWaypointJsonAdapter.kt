/*
 * Converts AlexaWaypoint objects to and from JSON objects keyed type, coordinate, address and
 * name, handing each value to a Moshi adapter fetched once in the constructor. Reading collects
 * the four values in any key order, skips unknown keys, and only builds the waypoint after the
 * closing brace. It throws if type, coordinate or address is absent or null, while name may be
 * absent or null. Writing emits the four keys in one fixed order, passing name through even when
 * it is null.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class AlexaWaypointJsonAdapter(moshi: Moshi) : JsonAdapter<AlexaWaypoint>() {
    /**
     * The position of each key here is the number selectName returns, so the when branches 0 to 3
     * depend on this exact order.
     */
    private val options = JsonReader.Options.of("type", "coordinate", "address", "name")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "type")
    /**
     * The element type is the boxed Double, matching the java.lang.Double elements a List<Double>
     * holds at runtime.
     */
    private val listOfDoubleAdapter = moshi.adapter<List<Double>>(
        Types.newParameterizedType(
            MutableList::class.java,
            Double::class.javaObjectType
        ), emptySet(), "coordinate")
    private val addressAdapter = moshi.adapter<Address>(Address::class.java, emptySet(), "address")
    /**
     * Same String type as stringAdapter but typed nullable, so a JSON null for name is kept
     * instead of rejected.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")
    /**
     * Capacity 35 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 13 for
     * "AlexaWaypoint" and 1 for ")".
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AlexaWaypoint").append(')') }

    override fun fromJson(reader: JsonReader): AlexaWaypoint {
        var type: String? = null
        var coordinate: List<Double>? = null
        var address: Address? = null
        var name: String? = null
        reader.beginObject()
        // A key that appears twice is overwritten, so the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required key fails here with unexpectedNull; a key that
                // never appears fails later with missingProperty.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> coordinate = listOfDoubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coordinate", "coordinate", reader)
                2 -> address = addressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "address", reader)
                // Unlike the other branches, a null here is accepted and leaves name null.
                3 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed: without skipValue the reader would take the unknown
                    // value as the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs after endObject, so a missing required key is reported only once the whole object
        // has been consumed.
        return AlexaWaypoint(
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    coordinate = coordinate ?: throw Util.missingProperty("coordinate", "coordinate", reader),
                    address = address ?: throw Util.missingProperty("address", "address", reader),
                    name = name)
    }

    override fun toJson(writer: JsonWriter, value: AlexaWaypoint?) {
        // Null is rejected rather than written; callers with a nullable waypoint must use the
        // nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("coordinate")
        listOfDoubleAdapter.toJson(writer, value.coordinate)
        writer.name("address")
        addressAdapter.toJson(writer, value.address)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
