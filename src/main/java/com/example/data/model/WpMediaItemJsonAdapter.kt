/*
 * Reads and writes WpMediaItem as a JSON object with the keys source_url and alt_text, using one
 * nullable String adapter from Moshi for both. fromJson tracks the keys it sees in a bit mask and
 * uses the direct constructor only when both keys appear; otherwise it uses a cached reflective
 * defaults constructor. toJson always writes both keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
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
public class WpMediaItemJsonAdapter(moshi: Moshi) : JsonAdapter<WpMediaItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("source_url", "alt_text")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sourceUrl")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("WpMediaItem").append(')') }

  public override fun fromJson(reader: JsonReader): WpMediaItem {
    var sourceUrl: String? = null
    var altText: String? = null
    // The 0x1 bit clears on source_url and the 0x2 bit on alt_text. Unknown keys are skipped
    // without changing the mask, and a repeated key overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // source_url
          sourceUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // alt_text
          altText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits are cleared. An object with only alt_text leaves 0xfffffffd, so
    // sourceUrl takes its default of null through the reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      return WpMediaItem(
        sourceUrl = sourceUrl,
        altText = altText
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WpMediaItem> = this.constructorRef ?:
          WpMediaItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      return localConstructor.newInstance(
        sourceUrl,
        altText,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: WpMediaItem?): Unit {
    // Passing null straight to this method throws; an adapter wrapped with nullSafe deals with
    // null before it gets here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("source_url")
    nullableStringAdapter.toJson(writer, value_.sourceUrl)
    writer.name("alt_text")
    nullableStringAdapter.toJson(writer, value_.altText)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<WpMediaItem>? = null
}
