/*
 * Reads and writes WpEmbedded as a JSON object, handing each list to a nested adapter that it gets
 * from Moshi at construction. fromJson records in a bit mask which keys appeared. If all three
 * keys appeared, it calls the constructor directly; otherwise it calls a defaults constructor that
 * it finds by reflection and caches in constructorRef. toJson writes all three keys in a fixed
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "EmptyRange",
  "LocalVariableName",
  "PackageDirectoryMismatch",
  "RedundantExplicitType",
  "RedundantUnitReturnType",
  "SpellCheckingInspection",
  "UnnecessaryOptInAnnotation",
  "unused",
)
public class WpEmbeddedJsonAdapter(moshi: Moshi) : JsonAdapter<WpEmbedded>() {
  /**
   * The order of keys here sets the indexes that selectName returns: 0 is featured media, 1 is
   * author and 2 is wp:term, while -1 means any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("wp:featuredmedia", "author",
      "wp:term")

  private val nullableListOfWpMediaItemAdapter: JsonAdapter<List<WpMediaItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WpMediaItem::class.java), emptySet(),
      "featuredMedia")

  private val nullableListOfWpAuthorItemAdapter: JsonAdapter<List<WpAuthorItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WpAuthorItem::class.java),
      emptySet(), "authors")

  private val nullableListOfListOfWpTermItemAdapter:
      JsonAdapter<List<List<WpTermItem>>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(List::class.java, WpTermItem::class.java)), emptySet(), "terms")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("WpEmbedded").append(')') }

  public override fun fromJson(reader: JsonReader): WpEmbedded {
    var featuredMedia: List<WpMediaItem>? = null
    var authors: List<WpAuthorItem>? = null
    var terms: List<List<WpTermItem>>? = null
    // All bits start set, and reading a key clears its bit (0x1, 0x2 or 0x4), so a bit that is
    // still set marks a field that must take its constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // wp:featuredmedia
          featuredMedia = nullableListOfWpMediaItemAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // author
          authors = nullableListOfWpAuthorItemAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          // wp:term
          terms = nullableListOfListOfWpTermItemAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is true only when the three low bits are all cleared, meaning every key was present;
    // for example, input with only author leaves mask0 at 0xfffffffd and takes the else branch.
    if (mask0 == 0xfffffff8.toInt()) {
      return WpEmbedded(
        featuredMedia = featuredMedia,
        authors = authors,
        terms = terms
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WpEmbedded> = this.constructorRef ?:
          WpEmbedded::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the Kotlin defaults constructor which parameters get their defaults, so in
      // that example featuredMedia and terms become null; the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
        featuredMedia,
        authors,
        terms,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: WpEmbedded?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wp:featuredmedia")
    nullableListOfWpMediaItemAdapter.toJson(writer, value_.featuredMedia)
    writer.name("author")
    nullableListOfWpAuthorItemAdapter.toJson(writer, value_.authors)
    writer.name("wp:term")
    nullableListOfListOfWpTermItemAdapter.toJson(writer, value_.terms)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<WpEmbedded>? = null
}
