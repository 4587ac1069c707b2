/*
 * Converts between JSON objects and Article values through Moshi. fromJson reads keys in any
 * order, matches them against a fixed name table, and records in a bitmask which defaulted
 * properties were seen. If all nine were seen, it calls the primary constructor. Otherwise it
 * calls the Kotlin synthetic defaults constructor through reflection, and its declared defaults
 * fill the gaps. toJson writes the properties back under the same JSON names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArticleJsonAdapter(moshi: Moshi) : JsonAdapter<Article>() {
    /**
     * The position of each name here is the index selectName returns, so reordering this list
     * would send values to the wrong branches below.
     */
    private val options = JsonReader.Options.of(
        "id", "title", "slug", "category", "excerpt", "content", "image_url", "author", "read_time_minutes", "rating_review", "created_at"
    )

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")
    private val nullableDoubleAdapter = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "ratingReview")

    @Volatile
    private var constructorRef: Constructor<Article>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Article)"
    }

    override fun fromJson(reader: JsonReader): Article? {
        var id: Int? = null
        var title: String? = null
        var slug: String? = null
        var category: String? = null
        var excerpt: String? = null
        var content: String? = null
        var imageUrl: String? = null
        var author: String? = null
        // Starts at 0 rather than null. When the key is absent, this 0 is still passed to the
        // defaults constructor, which ignores it because bit 0x100 stays set and uses the declared
        // default of 4.
        var readTimeMinutes: Int? = 0
        var ratingReview: Double? = null
        var createdAt: String? = null
        // Bit n stands for constructor parameter n, and -1 sets every bit. Each defaulted property
        // clears its bit when read, while bits 0 and 1 (id, title) are never cleared. Reading all
        // nine defaulted keys therefore leaves 0xFFFFF803.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input is read again, so the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property fails here, whereas an absent
                    // key only fails later as a missing property.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> {
                    slug = stringAdapter.fromJson(reader)
                    if (slug == null) {
                        throw Util.unexpectedNull("slug", "slug", reader)
                    }
                    // A cleared bit tells the defaults constructor to keep the passed value
                    // instead of applying the default.
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    category = stringAdapter.fromJson(reader)
                    if (category == null) {
                        throw Util.unexpectedNull("category", "category", reader)
                    }
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    excerpt = stringAdapter.fromJson(reader)
                    if (excerpt == null) {
                        throw Util.unexpectedNull("excerpt", "excerpt", reader)
                    }
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    if (imageUrl == null) {
                        throw Util.unexpectedNull("imageUrl", "image_url", reader)
                    }
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    author = stringAdapter.fromJson(reader)
                    if (author == null) {
                        throw Util.unexpectedNull("author", "author", reader)
                    }
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    readTimeMinutes = intAdapter.fromJson(reader)
                    if (readTimeMinutes == null) {
                        throw Util.unexpectedNull("readTimeMinutes", "read_time_minutes", reader)
                    }
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    // No null check: ratingReview is nullable, so a JSON null is kept and still
                    // clears bit 0x200, giving the same null as the default.
                    ratingReview = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    createdAt = stringAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "created_at", reader)
                    }
                    mask0 = mask0 and 0x400.inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields in the payload do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every defaulted property was present, so the primary constructor can be used directly
        if (mask0 == 0xFFFFF803.toInt()) {
            // id and title have no mask bits, so their presence is checked separately before
            // either construction path.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            // The !! assertions cannot fail here: a matching mask means every defaulted key was
            // read, and each read rejected null.
            return Article(
                id = id,
                title = title,
                slug = slug!!,
                category = category!!,
                excerpt = excerpt!!,
                content = content!!,
                imageUrl = imageUrl!!,
                author = author!!,
                readTimeMinutes = readTimeMinutes!!,
                ratingReview = ratingReview,
                createdAt = createdAt!!
            )
        }

        var localConstructor = constructorRef
        if (localConstructor == null) {
            // This is the synthetic constructor's signature: the eleven property types, then an
            // Int bitmask, then the marker type that tells it apart from the primary constructor.
            localConstructor = Article::class.java.getDeclaredConstructor(
                Int::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.java, Double::class.javaObjectType, String::class.java,
                Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }

        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }

        // Example: JSON with only id, title and slug leaves mask0 as -1 with only bit 2 cleared,
        // that is 0xFFFFFFFB. Category and the later properties then take their declared defaults,
        // and the null locals passed for them are ignored.
        return localConstructor.newInstance(
            id, title, slug, category, excerpt, content, imageUrl, author, readTimeMinutes, ratingReview, createdAt, mask0, null
        )
    }

    /**
     * Writes every property, default values included, in the same order as the name table.
     */
    override fun toJson(writer: JsonWriter, value_: Article?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("excerpt")
        stringAdapter.toJson(writer, value_.excerpt)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("author")
        stringAdapter.toJson(writer, value_.author)
        writer.name("read_time_minutes")
        intAdapter.toJson(writer, value_.readTimeMinutes)
        writer.name("rating_review")
        nullableDoubleAdapter.toJson(writer, value_.ratingReview)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }
}
