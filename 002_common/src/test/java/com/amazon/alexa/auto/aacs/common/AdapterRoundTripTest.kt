/*
 * Checks four classes with assertReadsAndWrites, which first confirms which adapter Moshi returns.
 * It then reads a compact JSON string and compares it with a hand-built object. Finally it writes
 * that object back and compares the text exactly. The PointOfInterest case nests Coordinate,
 * HourOfOperation, Rating, Provider, Title and POIImage, so one string covers every nested
 * adapter. The AlexaWaypoint case also carries a full Address.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/**
 * Each JSON string is in the order the adapters write, so reading it must give the expected
 * object and writing that object must give the same string back. Moshi must pick the checked-in
 * adapter, not moshi-kotlin's reflective one.
 */
class AdapterRoundTripTest {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * Any other adapter fails the toString check before any JSON is read. The read and write
     * checks then run in that order against the same adapter.
     */
    private fun <T> assertReadsAndWrites(type: Class<T>, json: String, expected: T) {
        val adapter = moshi.adapter(type)
        assertEquals("GeneratedJsonAdapter(${type.simpleName}).nullSafe()", adapter.toString())
        assertEquals(expected, adapter.fromJson(json))
        // The JSON has no spaces, and its keys follow the property order, so writing must
        // reproduce it exactly; reordering a property breaks this check.
        assertEquals(json, adapter.toJson(expected))
    }

    @Test
    fun pointOfInterest() {
        // One image serves as both the provider's image and the point's own image, so the JSON
        // repeats the same sources object in both places.
        val image = POIImage(listOf(Image("https://example.com/p.png", "SMALL", 40, 30)))
        val json = """{"priceRange":"MODERATE","coordinate":{"longitudeInDegrees":-122.3,""" +
            """"latitudeInDegrees":47.6},"hoursOfOperation":[{"dayOfWeek":"MONDAY",""" +
            """"type":"OPEN_DURING_HOURS","hours":"9:00-17:00"}],"address":"1 Main St",""" +
            """"provider":"CityReviews","url":"https://example.com/poi","rating":{"image":{"sources":""" +
            """[{"url":"https://example.com/r.png","size":"SMALL","widthPixels":40,""" +
            """"heightPixels":30}]},"value":"4.5","provider":{"image":{"sources":[{"url":""" +
            """"https://example.com/p.png","size":"SMALL","widthPixels":40,"heightPixels":30}]},""" +
            """"name":"CityReviews"},"reviewCount":"120"},"travelDistance":"1.2 mi",""" +
            """"phoneNumber":"+1 555 0100","travelTime":"5 min","title":{"mainTitle":"Cafe",""" +
            """"subTitle":"Coffee"},"currentStatus":"OPEN","image":{"sources":[{"url":""" +
            """"https://example.com/p.png","size":"SMALL","widthPixels":40,"heightPixels":30}]}}"""
        // Coordinate takes longitude -122.3, then latitude 47.6, matching the key order in the
        // JSON. In Rating, value 4.5 and reviewCount 120 are strings, not numbers.
        val expected = PointOfInterest(
            priceRange = "MODERATE",
            coordinate = Coordinate(-122.3, 47.6),
            hoursOfOperation = listOf(HourOfOperation("MONDAY", "OPEN_DURING_HOURS", "9:00-17:00")),
            address = "1 Main St",
            provider = "CityReviews",
            url = "https://example.com/poi",
            rating = Rating(
                POIImage(listOf(Image("https://example.com/r.png", "SMALL", 40, 30))),
                "4.5", Provider(image, "CityReviews"), "120"),
            travelDistance = "1.2 mi",
            phoneNumber = "+1 555 0100",
            travelTime = "5 min",
            title = Title("Cafe", "Coffee"),
            currentStatus = "OPEN",
            image = image)
        assertReadsAndWrites(PointOfInterest::class.java, json, expected)
    }

    @Test
    fun alexaWaypoint() {
        // The coordinate is a plain list, so 47.6 and -122.3 keep the order given. Name is set
        // here, so it is written back rather than left out.
        val json = """{"type":"DESTINATION","coordinate":[47.6,-122.3],"address":""" +
            """{"addressLine1":"1 Main St","city":"Seattle","stateOrRegion":"WA",""" +
            """"postalCode":"98101","countryCode":"US"},"name":"Home"}"""
        val expected = AlexaWaypoint("DESTINATION", listOf(47.6, -122.3),
            Address("1 Main St", "Seattle", "WA", "98101", "US"), "Home")
        assertReadsAndWrites(AlexaWaypoint::class.java, json, expected)
    }

    @Test
    fun renderPlayerArt() {
        val json = """{"sources":[{"url":"https://example.com/a.png","size":"LARGE",""" +
            """"widthPixels":600,"heightPixels":600}]}"""
        // Widths and heights are Int, so 600 reads and writes as 600 with no decimal part.
        val expected = RenderPlayerArt(listOf(ImageSource("https://example.com/a.png", "LARGE", 600, 600)))
        assertReadsAndWrites(RenderPlayerArt::class.java, json, expected)
    }

    @Test
    fun playbackControl() {
        val json = """{"enabled":true,"name":"SHUFFLE","selected":false,"type":"TOGGLE"}"""
        // selected is false and must be written as false, not left out, for the text to match.
        assertReadsAndWrites(PlaybackControl::class.java, json,
            PlaybackControl(enabled = true, name = "SHUFFLE", selected = false, type = "TOGGLE"))
    }
}
