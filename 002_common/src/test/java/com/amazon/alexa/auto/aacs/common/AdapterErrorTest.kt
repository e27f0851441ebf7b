/*
 * Checks how Moshi reads bad or unusual JSON for the common AACS classes. A required key that is
 * missing or null throws JsonDataException with a path in its message. A nullable key that is
 * absent or null reads as null. An unknown key is skipped. KotlinJsonAdapterFactory is added so
 * the nested classes without their own adapter can be read.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class AdapterErrorTest {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val rating = moshi.adapter(Rating::class.java)
    private val waypoint = moshi.adapter(AlexaWaypoint::class.java)

    /**
     * A shared provider fragment, so each Rating string differs only in its value key.
     */
    private val provider = """"provider":{"image":{},"name":"CityReviews"}"""

    @Test
    fun requiredKeyMissingThrows() {
        val e = assertThrows(JsonDataException::class.java) {
            rating.fromJson("""{"image":{},$provider,"reviewCount":"3"}""")
        }
        // A key that never appeared is reported at the enclosing object, $. An explicit null is
        // reported at the key's own path, $.value.
        assertEquals("Required value 'value' missing at $", e.message)
    }

    @Test
    fun requiredKeyNullThrows() {
        val e = assertThrows(JsonDataException::class.java) {
            rating.fromJson("""{"image":{},"value":null,$provider,"reviewCount":"3"}""")
        }
        assertEquals("Non-null value 'value' was null at $.value", e.message)
    }

    @Test
    fun nullableKeyAbsentOrNullReadsAsNull() {
        val head = """{"type":"STOP","coordinate":[1.0,2.0],"address":{}"""
        val absent = waypoint.fromJson("$head}")!!
        assertNull(absent.name)
        assertEquals(absent, waypoint.fromJson("""$head,"name":null}"""))
        // An empty address object reads into an Address whose five nullable fields are all null.
        assertEquals(Address(null, null, null, null, null), absent.address)
        // POIImageJsonAdapter takes the same path for sources.
        assertNull(rating.fromJson("""{"image":{"sources":null},"value":"4",$provider,"reviewCount":"3"}""")!!
            .image.sources)
    }

    @Test
    fun unknownKeyIsSkipped() {
        // The extra key, with its nested array, object and null, is consumed whole. Equality with
        // the four known fields shows nothing else was touched.
        val control = moshi.adapter(PlaybackControl::class.java).fromJson(
            """{"enabled":true,"extra":{"a":[1,{"b":null}]},"name":"REPEAT","selected":true,"type":"TOGGLE"}""")
        assertEquals(PlaybackControl(true, "REPEAT", true, "TOGGLE"), control)
    }
}
