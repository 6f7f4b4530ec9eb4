/*
 * Converts between a post's JSON object and WpPostDto using Moshi. The constructor fetches one
 * delegate adapter per field type from the given Moshi. fromJson walks the object's keys, sends
 * each known key to a delegate by its index in options, and records in a bitmask which optional
 * fields it saw. It then builds the object directly when every optional field was seen, and
 * through Kotlin's default-argument constructor otherwise. toJson writes the eight keys back in a
 * fixed order through the same delegates.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WpPostDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WpPostDto>() {
  /**
   * The key order here fixes the indices that selectName returns, so it must match the when
   * branches below and the bit each branch clears; "_embedded" is the wire name of the embedded
   * field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "date", "link", "title",
      "content", "excerpt", "categories", "_embedded")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "date")

  private val nullableWpRenderedTextAdapter: JsonAdapter<WpRenderedText?> =
      moshi.adapter(WpRenderedText::class.java, emptySet(), "title")

  /**
   * List<Long> needs the boxed Long as its type argument, hence javaObjectType.
   */
  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "categories")

  private val nullableWpEmbeddedAdapter: JsonAdapter<WpEmbedded?> =
      moshi.adapter(WpEmbedded::class.java, emptySet(), "embedded")

  @Volatile
  private var constructorRef: Constructor<WpPostDto>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("WpPostDto").append(')')
    }

  override fun fromJson(reader: JsonReader): WpPostDto {
    var id: Long? = null
    var date: String? = null
    var link: String? = null
    var title: WpRenderedText? = null
    var content: WpRenderedText? = null
    var excerpt: WpRenderedText? = null
    var categories: List<Long>? = null
    var embedded: WpEmbedded? = null
    // Bit i stands for constructor parameter i; all bits start set, and a bit is cleared when its
    // key is read even if the value is JSON null, so an explicit null overrides the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // id is non-null and has no default, so a JSON null here throws instead of clearing a bit,
        // and bit 0 stays set.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          date = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          title = nullableWpRenderedTextAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          content = nullableWpRenderedTextAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          excerpt = nullableWpRenderedTextAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          categories = nullableListOfLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        7 -> {
          embedded = nullableWpEmbeddedAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF01 means bits 1 to 7 are cleared, so all seven optional keys were present; bit 0
    // (id) is never cleared. Example: a body with only id, date and link gives -1 & ~2 & ~4 =
    // 0xFFFFFFF9, which fails this test.
    if (mask0 == 0xFFFFFF01.toInt()) {
      // All parameters with defaults are set
      return WpPostDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          date = date,
          link = link,
          title = title,
          content = content,
          excerpt = excerpt,
          categories = categories,
          embedded = embedded
      )
    }
    // Reflectively invoke the synthetic constructor
    val localConstructor = this.constructorRef
        ?: WpPostDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java,
        String::class.java, WpRenderedText::class.java, WpRenderedText::class.java, WpRenderedText::class.java, List::class.java,
        WpEmbedded::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also {
          this.constructorRef = it
        }
    // The mask tells the constructor which parameters take their defaults, and the trailing null
    // fills the marker parameter; a missing id throws here just as on the direct path.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        date,
        link,
        title,
        content,
        excerpt,
        categories,
        embedded,
        mask0,
        null
    )
  }

  /**
   * Every key is written even when its value is null; whether those nulls reach the output depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: WpPostDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value_.link)
    writer.name("title")
    nullableWpRenderedTextAdapter.toJson(writer, value_.title)
    writer.name("content")
    nullableWpRenderedTextAdapter.toJson(writer, value_.content)
    writer.name("excerpt")
    nullableWpRenderedTextAdapter.toJson(writer, value_.excerpt)
    writer.name("categories")
    nullableListOfLongAdapter.toJson(writer, value_.categories)
    writer.name("_embedded")
    nullableWpEmbeddedAdapter.toJson(writer, value_.embedded)
    writer.endObject()
  }
}
