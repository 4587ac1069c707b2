/*
 * Converts between JSON and ArticlesResponseData through Moshi, delegating each element of the
 * articles array to the Article adapter that Moshi supplies. fromJson marks in a bitmask which of
 * the two keys appeared. It uses the primary constructor only when both keys appeared; otherwise a
 * cached, reflectively found defaults constructor supplies 0 or an empty list.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArticlesResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<ArticlesResponseData>() {
    private val options = JsonReader.Options.of("total", "articles")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "total")
    /**
     * The parameterized List<Article> type makes Moshi build a list adapter that parses each
     * element as an Article.
     */
    private val listOfArticleAdapter = moshi.adapter<List<Article>>(
        Types.newParameterizedType(List::class.java, Article::class.java), emptySet(), "articles"
    )

    @Volatile
    private var constructorRef: Constructor<ArticlesResponseData>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ArticlesResponseData)"
    }

    override fun fromJson(reader: JsonReader): ArticlesResponseData? {
        // This 0 goes unused when the key is absent, since bit 0x1 stays set and the constructor
        // substitutes its default.
        var total: Int? = 0
        var articles: List<Article>? = null
        // Bit 0 stands for total and bit 1 for articles; reading both keys leaves 0xFFFFFFFC.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    total = intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    articles = listOfArticleAdapter.fromJson(reader)
                    if (articles == null) {
                        throw Util.unexpectedNull("articles", "articles", reader)
                    }
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return ArticlesResponseData(
                total = total!!,
                articles = articles!!
            )
        }

        var localConstructor = constructorRef
        if (localConstructor == null) {
            localConstructor = ArticlesResponseData::class.java.getDeclaredConstructor(
                Int::class.java,
                List::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }

        // Example: {"total": 3} leaves mask0 as 0xFFFFFFFE, so articles, passed as null, becomes
        // emptyList(). An empty object leaves -1 and yields total 0 with no articles.
        return localConstructor.newInstance(
            total,
            articles,
            mask0,
            null
        )
    }

    /**
     * Writes both keys unconditionally, so an empty list is written as an empty array rather than
     * omitted.
     */
    override fun toJson(writer: JsonWriter, value_: ArticlesResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("articles")
        listOfArticleAdapter.toJson(writer, value_.articles)
        writer.endObject()
    }
}
