/*
 * Converts BannerItem to and from JSON using snake_case keys. fromJson reads keys in any order
 * through shared int, string and boolean delegate adapters. It throws on explicit JSON nulls and
 * on a missing id or title, and it tracks in a bit mask which of the six defaulted fields
 * appeared. It builds the object directly when all six appeared, and otherwise through Kotlin's
 * synthetic defaults constructor, which is found reflectively once and cached. toJson writes all
 * eight keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannerItemJsonAdapter(moshi: Moshi) : JsonAdapter<BannerItem>() {
    /**
     * Positions in this list are the branch numbers in fromJson, so reordering it changes which
     * field a key fills.
     */
    private val options = JsonReader.Options.of("id","title","subtitle","image_url","action_url","badge","is_active","sort_order")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isActive")
    @Volatile private var constructorRef: Constructor<BannerItem>? = null

    override fun fromJson(reader: JsonReader): BannerItem {
        var id: Int? = null
        var title: String? = null
        var subtitle: String? = null
        var imageUrl: String? = null
        var actionUrl: String? = null
        var badge: String? = null
        // false and 0 are placeholders; when is_active or sort_order is absent, the bit stays set
        // and the class defaults true and 0 apply.
        var isActive: Boolean? = false
        var sortOrder: Int? = 0
        // Bit n stands for constructor parameter n. id (bit 0) and title (bit 1) have no default
        // and never clear their bits; they are enforced by missingProperty instead.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id","id",reader) }
                1 -> { title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title","title",reader) }
                2 -> { subtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitle","subtitle",reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt() }
                3 -> { imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl","image_url",reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt() }
                4 -> { actionUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionUrl","action_url",reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt() }
                5 -> { badge = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badge","badge",reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt() }
                6 -> { isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive","is_active",reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt() }
                7 -> { sortOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortOrder","sort_order",reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt() }
            }
        }
        reader.endObject()

        // -0xFD is 0xFFFFFF03: bits 2 to 7 are cleared, so all six defaulted fields were read. For
        // {"id":1,"title":"A","badge":"X"} only bit 5 clears, giving 0xFFFFFFDF (-33), so the
        // reflective path runs.
        if (mask0 == -0xFD) {
            return BannerItem(
                id = id ?: throw Util.missingProperty("id","id",reader),
                title = title ?: throw Util.missingProperty("title","title",reader),
                subtitle = subtitle!!,
                imageUrl = imageUrl!!,
                actionUrl = actionUrl!!,
                badge = badge!!,
                isActive = isActive!!,
                sortOrder = sortOrder!!
            )
        }
        // The lookup matches the synthetic constructor's signature: the eight fields, then the Int
        // mask and the default-constructor marker.
        val ctor = constructorRef ?: BannerItem::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Required values are checked before the call. The other arguments may still be null
        // placeholders, which the constructor replaces with defaults wherever their bit is set.
        return ctor.newInstance(
            id ?: throw Util.missingProperty("id","id",reader),
            title ?: throw Util.missingProperty("title","title",reader),
            subtitle, imageUrl, actionUrl, badge, isActive, sortOrder, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: BannerItem?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("title"); stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle"); stringAdapter.toJson(writer, value_.subtitle)
        writer.name("image_url"); stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("action_url"); stringAdapter.toJson(writer, value_.actionUrl)
        writer.name("badge"); stringAdapter.toJson(writer, value_.badge)
        writer.name("is_active"); booleanAdapter.toJson(writer, value_.isActive)
        writer.name("sort_order"); intAdapter.toJson(writer, value_.sortOrder)
        writer.endObject()
    }
    override fun toString(): String = "GeneratedJsonAdapter(BannerItem)"
}
