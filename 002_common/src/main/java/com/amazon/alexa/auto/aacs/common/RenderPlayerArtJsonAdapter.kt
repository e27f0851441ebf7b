/*
 * Converts a RenderPlayerArt to and from a JSON object whose single key, sources, holds an array
 * of ImageSource. The list adapter is built once from Moshi, so each element is converted by
 * whatever adapter Moshi has for ImageSource. Unknown keys are skipped. A missing or null sources
 * value throws.
 */
package com.amazon.alexa.auto.aacs.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RenderPlayerArtJsonAdapter(moshi: Moshi) : JsonAdapter<RenderPlayerArt>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sources")

  /**
   * newParameterizedType keeps the ImageSource element type, which a raw List class would lose.
   */
  private val listOfImageSourceAdapter: JsonAdapter<List<ImageSource>> = moshi.adapter<List<ImageSource>>(Types.newParameterizedType(List::class.java, ImageSource::class.java), kotlin.collections.emptySet(), "sources")

  override fun toString(): String {
    val sb = StringBuilder(37)
    sb.append("GeneratedJsonAdapter(").append("RenderPlayerArt").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): RenderPlayerArt {
    var sources_: List<ImageSource>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sources_ = listOfImageSourceAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sources", "sources", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty array passes this check, because only an absent or null sources fails it.
    val sources = sources_ ?: throw Util.missingProperty("sources", "sources", reader)
    return RenderPlayerArt(sources)
  }

  override fun toJson(writer: JsonWriter, value: RenderPlayerArt?) {
    // A null value is refused, so nullable output needs nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sources")
    listOfImageSourceAdapter.toJson(writer, value.sources)
    writer.endObject()
  }
}
