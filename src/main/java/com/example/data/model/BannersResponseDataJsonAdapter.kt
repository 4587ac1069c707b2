/*
 * Converts BannersResponseData to and from JSON, passing the int and list fields to adapters taken
 * from the Moshi instance. While reading, a bitmask records which keys appeared. If both appeared,
 * the primary constructor is used; otherwise a cached reflective defaults constructor fills the
 * missing fields. Writing always emits both keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannersResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<BannersResponseData>() {
    /**
     * selectName returns 0 for "total", 1 for "banners" and -1 for any other key, matching the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total", "banners")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "total")
    private val listOfBannerItemAdapter: JsonAdapter<List<BannerItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, BannerItem::class.java),
        emptySet(), "banners")

    @Volatile private var constructorRef: Constructor<BannersResponseData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BannersResponseData)"

    override fun fromJson(reader: JsonReader): BannersResponseData {
        // Each set bit marks a parameter not yet read: bit 0 is total and bit 1 is banners.
        var mask0 = -1
        var total: Int? = 0
        var banners: List<BannerItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    banners = listOfBannerItemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("banners", "banners", reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown keys are consumed together with their values so that reading can
                    // continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor, otherwise fall back to the defaults constructor
        return if (mask0 == -4) {
            BannersResponseData(
                total = total as Int,
                banners = banners as List<BannerItem>)
        } else {
            // The constructor is looked up by reflection on first use and then kept in the
            // volatile field for later calls.
            val localConstructor: Constructor<BannersResponseData> = this.constructorRef
                ?: BannersResponseData::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Set bits in the mask make the constructor use defaults: with only total present,
            // mask0 is -2, so banners becomes an empty list and the passed null is ignored.
            localConstructor.newInstance(
                total,
                banners,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BannersResponseData?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("total"); intAdapter.toJson(writer, value_.total)
        writer.name("banners"); listOfBannerItemAdapter.toJson(writer, value_.banners)
        writer.endObject()
    }
}
