/*
 * Parses WpCategoryDto from JSON and writes it back, with all four keys required. The loop matches
 * each key by its index in options, reads the value with the adapter for its type and keeps it in
 * a nullable local. A JSON null fails at once, and any key still unset when the object ends fails
 * after the loop. Unknown keys are skipped.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WpCategoryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WpCategoryDto>() {
  /**
   * The index order here is the order of the when branches below: 0 id, 1 name, 2 slug, 3 count.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug", "count")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  /**
   * 35 is the length of "GeneratedJsonAdapter(WpCategoryDto)": 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WpCategoryDto").append(')')
    }

  override fun fromJson(reader: JsonReader): WpCategoryDto {
    var id: Long? = null
    var name: String? = null
    var slug: String? = null
    var count: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value. For example,
      // {"id":3,"name":"News","slug":"news"} reads three fields and then fails on the missing
      // count.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
        3 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // Every field is required, so a missing key fails the parse.
    return WpCategoryDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  /**
   * A null value throws; all four keys are written in declaration order.
   */
  override fun toJson(writer: JsonWriter, value_: WpCategoryDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.endObject()
  }
}
