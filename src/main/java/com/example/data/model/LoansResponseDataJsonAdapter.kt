/*
 * Reads and writes LoansResponseData as a JSON object with category, total and providers keys.
 * fromJson clears one bit per key it reads. When all three keys appear it calls the primary
 * constructor; otherwise it calls the cached synthetic defaults constructor, so absent keys take
 * their declared defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoansResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<LoansResponseData>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "category",
        "total",
        "providers"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "category")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "total")
    /**
     * newParameterizedType builds the List<LoanProvider> type so Moshi resolves an adapter for the
     * list's elements.
     */
    private val listOfLoanProviderAdapter: JsonAdapter<List<LoanProvider>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, LoanProvider::class.java),
        emptySet(),
        "providers"
    )

    @Volatile
    private var constructorRef: Constructor<LoansResponseData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(LoansResponseData)"

    override fun fromJson(reader: JsonReader): LoansResponseData {
        var category: String? = null
        // Starts at 0 rather than null because newInstance cannot pass null to the primitive int
        // parameter.
        var total: Int? = 0
        var providers: List<LoanProvider>? = null

        // Bits 0, 1 and 2 track category, total and providers, and -8 is -1 with those bits
        // cleared. Example: {} leaves -1 and yields "all", 0 and an empty list, while omitting
        // only total gives -8 | 2 = -6.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                    mask0 = mask0 and 0b11111111111111111111111111111110.toInt()
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0b11111111111111111111111111111101.toInt()
                }
                2 -> {
                    // A JSON null list is rejected; only an absent key falls back to the empty
                    // default.
                    providers = listOfLoanProviderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("providers", "providers", reader)
                    mask0 = mask0 and 0b11111111111111111111111111111011.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every property was present, so the primary constructor suffices
        if (mask0 == -8) {
            return LoansResponseData(
                category = category!!,
                total = total!!,
                providers = providers!!
            )
        }

        // Otherwise use the synthetic defaults constructor, passing the mask of missing properties
        val constructor = constructorRef ?: LoansResponseData::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaPrimitiveType,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(category, total, providers, mask0, null)
    }

    /**
     * Writes all three keys even when they hold default values.
     */
    override fun toJson(writer: JsonWriter, value_: LoansResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("providers")
        listOfLoanProviderAdapter.toJson(writer, value_.providers)
        writer.endObject()
    }
}
