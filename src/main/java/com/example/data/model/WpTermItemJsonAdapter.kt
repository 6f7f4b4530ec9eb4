/*
 * Reads and writes WpTermItem as a JSON object with the keys id, name, slug and taxonomy. fromJson
 * sends each known key by its index in options to a nullable delegate adapter, clears that field's
 * bit in a mask, and skips any other key. When all four keys were seen it calls the constructor
 * directly; otherwise the cached reflective default-argument constructor fills in the rest. toJson
 * writes all four keys in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WpTermItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WpTermItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug", "taxonomy")

  /**
   * The boxed Long type makes this delegate nullable, so a JSON null id yields null rather than an
   * error.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<WpTermItem>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("WpTermItem").append(')')
    }

  override fun fromJson(reader: JsonReader): WpTermItem {
    var id: Long? = null
    var name: String? = null
    var slug: String? = null
    var taxonomy: String? = null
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
          id = nullableLongAdapter.fromJson(reader)
          // Bits 0 to 3 follow the constructor order id, name, slug, taxonomy; a repeated key just
          // overwrites the value, since its bit is already clear.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          slug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          taxonomy = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF0 means all four low bits are cleared. Example: with only id and name, -1 & ~1 & ~2
    // = 0xFFFFFFFC, so the reflective path runs and slug and taxonomy take their defaults.
    if (mask0 == 0xFFFFFFF0.toInt()) {
      // All parameters with defaults are set
      return WpTermItem(
          id = id,
          name = name,
          slug = slug,
          taxonomy = taxonomy
      )
    }
    // Reflectively invoke the synthetic constructor
    val localConstructor = this.constructorRef
        ?: WpTermItem::class.java.getDeclaredConstructor(Long::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also {
          // Once stored, the constructor lets later calls with missing keys skip the reflective
          // lookup.
          this.constructorRef = it
        }
    // The arguments must match the getDeclaredConstructor types above: four field values, the Int
    // mask, then null for the marker.
    return localConstructor.newInstance(
        id,
        name,
        slug,
        taxonomy,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: WpTermItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("taxonomy")
    nullableStringAdapter.toJson(writer, value_.taxonomy)
    writer.endObject()
  }
}
