/*
 * Converts between snake_case JSON objects and LoanProvider instances. fromJson reads keys in any
 * order and matches each one by its index in the options table. It hands each value to a per-type
 * adapter taken from the Moshi instance, and records in a bitmask which defaulted properties it
 * read. If all of them were present it calls the primary constructor. Otherwise it calls Kotlin's
 * synthetic defaults constructor through reflection and caches that constructor in constructorRef.
 * toJson writes all seventeen keys back in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoanProviderJsonAdapter(moshi: Moshi) : JsonAdapter<LoanProvider>() {

    /**
     * selectName returns a key's position in this list. That position is both the when branch
     * number and, for keys 2 to 16, the mask bit that gets cleared, so inserting or reordering a
     * key means renumbering both. Matching is exact, so a camelCase key such as logoUrl counts as
     * unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "logo_url",
        "category",
        "min_amount",
        "max_amount",
        "tenor_options",
        "interest_rate",
        "rating",
        "badge",
        "description",
        "requirements",
        "affiliate_url",
        "is_featured",
        "is_active",
        "sort_order",
        "formatted_max_amount"
    )

    /**
     * Each adapter is shared by every property of its type: intAdapter serves id and sort_order,
     * and stringAdapter serves nine keys. The last argument only names a property in errors raised
     * while resolving the adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "minAmount")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "rating")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isFeatured")
    /**
     * Kept apart from stringAdapter because it passes a JSON null through instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "formattedMaxAmount")

    @Volatile
    private var constructorRef: Constructor<LoanProvider>? = null

    override fun toString(): String = "GeneratedJsonAdapter(LoanProvider)"

    override fun fromJson(reader: JsonReader): LoanProvider {
        // id and name stay null until read, so a null after the loop means the key was absent and
        // leads to missingProperty.
        var id: Int? = null
        var name: String? = null
        var logoUrl: String? = null
        var category: String? = null
        // Primitive-typed locals start at zero or false rather than null because reflective
        // newInstance cannot unbox null into an Int, Long, Double or Boolean parameter. If the key
        // is absent, its mask bit makes the constructor use the declared default instead.
        var minAmount: Long? = 0L
        var maxAmount: Long? = 0L
        var tenorOptions: String? = null
        var interestRate: String? = null
        var rating: Double? = 0.0
        var badge: String? = null
        var description: String? = null
        var requirements: String? = null
        var affiliateUrl: String? = null
        var isFeatured: Boolean? = false
        var isActive: Boolean? = false
        var sortOrder: Int? = 0
        var formattedMaxAmount: String? = null

        // All bits start set, and each defaulted property clears its own bit once read, so a bit
        // still set afterwards marks an absent property. Bits 0 and 1 belong to id and name and
        // are never cleared.
        var mask0 = -1

        reader.beginObject()
        // A repeated key overwrites the earlier value and clears the same bit again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws JsonDataException here, naming both the
                    // property and the key. An absent key is only detected after the loop.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    logoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logoUrl", "logo_url", reader)
                    // The cleared bit equals the constructor parameter position, so logoUrl at
                    // position 2 clears bit 2 and keeps all others.
                    mask0 = mask0 and 0b11111111111111111111111111111011.toInt()
                }
                3 -> {
                    category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                    mask0 = mask0 and 0b11111111111111111111111111110111.toInt()
                }
                4 -> {
                    minAmount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minAmount", "min_amount", reader)
                    mask0 = mask0 and 0b11111111111111111111111111101111.toInt()
                }
                5 -> {
                    maxAmount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxAmount", "max_amount", reader)
                    mask0 = mask0 and 0b11111111111111111111111111011111.toInt()
                }
                6 -> {
                    tenorOptions = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tenorOptions", "tenor_options", reader)
                    mask0 = mask0 and 0b11111111111111111111111110111111.toInt()
                }
                7 -> {
                    interestRate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interestRate", "interest_rate", reader)
                    mask0 = mask0 and 0b11111111111111111111111101111111.toInt()
                }
                8 -> {
                    rating = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rating", "rating", reader)
                    mask0 = mask0 and 0b11111111111111111111111011111111.toInt()
                }
                9 -> {
                    badge = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badge", "badge", reader)
                    mask0 = mask0 and 0b11111111111111111111110111111111.toInt()
                }
                10 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                    mask0 = mask0 and 0b11111111111111111111101111111111.toInt()
                }
                11 -> {
                    requirements = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requirements", "requirements", reader)
                    mask0 = mask0 and 0b11111111111111111111011111111111.toInt()
                }
                12 -> {
                    affiliateUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("affiliateUrl", "affiliate_url", reader)
                    mask0 = mask0 and 0b11111111111111111110111111111111.toInt()
                }
                13 -> {
                    isFeatured = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFeatured", "is_featured", reader)
                    mask0 = mask0 and 0b11111111111111111101111111111111.toInt()
                }
                14 -> {
                    isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive", "is_active", reader)
                    mask0 = mask0 and 0b11111111111111111011111111111111.toInt()
                }
                15 -> {
                    sortOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortOrder", "sort_order", reader)
                    mask0 = mask0 and 0b11111111111111110111111111111111.toInt()
                }
                16 -> {
                    // Unlike the branches above, a JSON null is accepted and still clears bit 16,
                    // so an explicit null replaces the default instead of falling back to it.
                    formattedMaxAmount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111111111101111111111111111.toInt()
                }
                -1 -> {
                    // selectName returns -1 without consuming the unknown name, so both the name
                    // and its whole value, nested content included, must be skipped to keep the
                    // reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every property with a default value was present, so the primary constructor suffices
        if (mask0 == -131069) {
            // -131069 is -1 with bits 2 through 16 cleared: -1 - (2^17 - 4). This holds only when
            // all fifteen defaulted keys were read, so each non-null assertion follows a
            // successful read. id and name still need their own checks.
            return LoanProvider(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                logoUrl = logoUrl!!,
                category = category!!,
                minAmount = minAmount!!,
                maxAmount = maxAmount!!,
                tenorOptions = tenorOptions!!,
                interestRate = interestRate!!,
                rating = rating!!,
                badge = badge!!,
                description = description!!,
                requirements = requirements!!,
                affiliateUrl = affiliateUrl!!,
                isFeatured = isFeatured!!,
                isActive = isActive!!,
                sortOrder = sortOrder!!,
                formattedMaxAmount = formattedMaxAmount
            )
        }

        // Otherwise use the synthetic defaults constructor, passing the mask of missing properties
        val constructor = constructorRef ?: LoanProvider::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Double::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Argument order must match the parameter types looked up above, and the final null fills
        // the marker parameter. Example: a payload missing only badge leaves bit 9 set, so mask0
        // is -131069 + 512 = -130557 and badge takes its declared default.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            logoUrl,
            category,
            minAmount,
            maxAmount,
            tenorOptions,
            interestRate,
            rating,
            badge,
            description,
            requirements,
            affiliateUrl,
            isFeatured,
            isActive,
            sortOrder,
            formattedMaxAmount,
            mask0,
            null
        )
    }

    /**
     * Keys are written in snake_case so that the output read back through fromJson matches
     * options. A null LoanProvider is rejected unless the adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: LoanProvider?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("logo_url")
        stringAdapter.toJson(writer, value_.logoUrl)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("min_amount")
        longAdapter.toJson(writer, value_.minAmount)
        writer.name("max_amount")
        longAdapter.toJson(writer, value_.maxAmount)
        writer.name("tenor_options")
        stringAdapter.toJson(writer, value_.tenorOptions)
        writer.name("interest_rate")
        stringAdapter.toJson(writer, value_.interestRate)
        writer.name("rating")
        doubleAdapter.toJson(writer, value_.rating)
        writer.name("badge")
        stringAdapter.toJson(writer, value_.badge)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("requirements")
        stringAdapter.toJson(writer, value_.requirements)
        writer.name("affiliate_url")
        stringAdapter.toJson(writer, value_.affiliateUrl)
        writer.name("is_featured")
        booleanAdapter.toJson(writer, value_.isFeatured)
        writer.name("is_active")
        booleanAdapter.toJson(writer, value_.isActive)
        writer.name("sort_order")
        intAdapter.toJson(writer, value_.sortOrder)
        writer.name("formatted_max_amount")
        nullableStringAdapter.toJson(writer, value_.formattedMaxAmount)
        writer.endObject()
    }
}
