/*
 * Reads and writes WpRenderedText as a JSON object with a single "rendered" key. fromJson skips
 * unknown keys and tracks in a one-bit mask whether "rendered" appeared. It then calls the direct
 * constructor, or Kotlin's default-argument constructor through a cached reflective lookup. toJson
 * writes the one key.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WpRenderedTextJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WpRenderedText>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rendered")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rendered")

  @Volatile
  private var constructorRef: Constructor<WpRenderedText>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WpRenderedText").append(')')
    }

  override fun fromJson(reader: JsonReader): WpRenderedText {
    var rendered: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          rendered = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 marks rendered as supplied, including when the JSON value is null.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Without the key the mask stays -1 and the default-argument path runs; since the default is
    // null, both paths give rendered = null in that case.
    if (mask0 == 0xFFFFFFFE.toInt()) {
      // All parameters with defaults are set
      return WpRenderedText(
          rendered = rendered
      )
    }
    // Reflectively invoke the synthetic constructor
    val localConstructor = this.constructorRef
        ?: WpRenderedText::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also {
          this.constructorRef = it
        }
    // mask0 tells the constructor to use the default for rendered, and null fills the marker
    // parameter.
    return localConstructor.newInstance(
        rendered,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: WpRenderedText?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rendered")
    nullableStringAdapter.toJson(writer, value_.rendered)
    writer.endObject()
  }
}
