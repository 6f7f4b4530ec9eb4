/*
 * Reads and writes WpAuthorItem JSON by hand with Moshi's streaming reader and writer: only the
 * "name" key is kept, and any other key is skipped together with its value.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WpAuthorItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WpAuthorItem>() {
  /**
   * selectName returns 0 for "name" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Capacity 34 is the exact length of "GeneratedJsonAdapter(WpAuthorItem)": 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("WpAuthorItem").append(')')
    }

  override fun fromJson(reader: JsonReader): WpAuthorItem {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> name = nullableStringAdapter.fromJson(reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // A missing "name" key and a JSON null both leave null, the declared default.
    return WpAuthorItem(name = name)
  }

  /**
   * A null item throws; otherwise the "name" key is always written, with a null name passed on to
   * the nullable string adapter.
   */
  override fun toJson(writer: JsonWriter, value_: WpAuthorItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
