/*
 * Converts a CreditEvaluationResult to and from a JSON object with Moshi, using ten fixed keys.
 * fromJson matches each key against the options table and decodes it with the adapter for its
 * type. It rejects explicit nulls, and once the object ends it rejects any missing key other than
 * "status". When "status" was read it calls the normal constructor; otherwise it builds the object
 * through a cached reflective constructor that takes a default mask. toJson writes all ten
 * properties back under the same keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreditEvaluationResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreditEvaluationResult>() {

    /**
     * The key order here fixes the indexes that selectName returns, so the branches in fromJson
     * must change with it; inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "approvalPercentage", "creditScore", "grade", "debtToIncomeRatio",
        "monthlyInstallmentEstimate", "disposableIncome", "dependentImpactText",
        "providerSpecificNote", "approvedLimit", "status",
    )
    /**
     * One primitive int adapter, reused for approvalPercentage, creditScore and debtToIncomeRatio.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "approvalPercentage")
    /**
     * Reused for grade, dependentImpactText, providerSpecificNote and status.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "grade")
    /**
     * One primitive long adapter, reused for monthlyInstallmentEstimate, disposableIncome and
     * approvedLimit.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "monthlyInstallmentEstimate")

    @Volatile private var constructorRef: Constructor<CreditEvaluationResult>? = null

    /**
     * The capacity 44 matches the result exactly: 21 characters of prefix, 22 of class name and
     * the closing parenthesis.
     */
    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(").append("CreditEvaluationResult").append(')')
        }

    override fun fromJson(reader: JsonReader): CreditEvaluationResult {
        // Each local stays null until its key is seen, and a JSON null throws at once. A null here
        // after the loop therefore means the key was absent.
        var approvalPercentage: Int? = null
        var creditScore: Int? = null
        var grade: String? = null
        var debtToIncomeRatio: Int? = null
        var monthlyInstallmentEstimate: Long? = null
        var disposableIncome: Long? = null
        var dependentImpactText: String? = null
        var providerSpecificNote: String? = null
        var approvedLimit: Long? = null
        var status: String? = null
        // Bit 9 dibersihkan kalau "status" ada; bit yang masih set memakai nilai default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unlisted key, whose name
            // and value are then skipped so unknown fields are ignored.
            when (reader.selectName(options)) {
                0 -> {
                    approvalPercentage = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("approvalPercentage", "approvalPercentage", reader)
                }
                1 -> {
                    creditScore = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("creditScore", "creditScore", reader)
                }
                2 -> {
                    grade = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("grade", "grade", reader)
                }
                3 -> {
                    debtToIncomeRatio = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("debtToIncomeRatio", "debtToIncomeRatio", reader)
                }
                4 -> {
                    monthlyInstallmentEstimate = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("monthlyInstallmentEstimate", "monthlyInstallmentEstimate", reader)
                }
                5 -> {
                    disposableIncome = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("disposableIncome", "disposableIncome", reader)
                }
                6 -> {
                    dependentImpactText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dependentImpactText", "dependentImpactText", reader)
                }
                7 -> {
                    providerSpecificNote = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("providerSpecificNote", "providerSpecificNote", reader)
                }
                8 -> {
                    approvedLimit = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("approvedLimit", "approvedLimit", reader)
                }
                9 -> {
                    status = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    // Starting from -1 (all bits set), and-ing with the inverse of 0x200 (512)
                    // leaves 0xFFFFFDFF, the value tested after the loop.
                    mask0 = mask0 and 0x0000_0200.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xFFFFFDFF only when status was read, so the plain constructor gets
        // every value. The cast of status never meets null on this path, because a JSON null for
        // status already threw.
        if (mask0 == 0xFFFFFDFF.toInt()) {
            return CreditEvaluationResult(
                approvalPercentage = approvalPercentage ?: throw Util.missingProperty("approvalPercentage", "approvalPercentage", reader),
                creditScore = creditScore ?: throw Util.missingProperty("creditScore", "creditScore", reader),
                grade = grade ?: throw Util.missingProperty("grade", "grade", reader),
                debtToIncomeRatio = debtToIncomeRatio ?: throw Util.missingProperty("debtToIncomeRatio", "debtToIncomeRatio", reader),
                monthlyInstallmentEstimate = monthlyInstallmentEstimate ?: throw Util.missingProperty("monthlyInstallmentEstimate", "monthlyInstallmentEstimate", reader),
                disposableIncome = disposableIncome ?: throw Util.missingProperty("disposableIncome", "disposableIncome", reader),
                dependentImpactText = dependentImpactText ?: throw Util.missingProperty("dependentImpactText", "dependentImpactText", reader),
                providerSpecificNote = providerSpecificNote ?: throw Util.missingProperty("providerSpecificNote", "providerSpecificNote", reader),
                approvedLimit = approvedLimit ?: throw Util.missingProperty("approvedLimit", "approvedLimit", reader),
                status = status as String,
            )
        }
        // Without status, the constructor with two extra trailing parameters, an Int mask and the
        // marker, is looked up once and kept in constructorRef for later calls.
        val localConstructor: Constructor<CreditEvaluationResult> =
            constructorRef ?: CreditEvaluationResult::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Required values are still checked in declaration order, so the first missing one throws
        // missingProperty naming its key. Status goes in as null and mask0 stays -1, leaving bit
        // 9, the status bit, set; the marker slot gets null.
        return localConstructor.newInstance(
            approvalPercentage ?: throw Util.missingProperty("approvalPercentage", "approvalPercentage", reader),
            creditScore ?: throw Util.missingProperty("creditScore", "creditScore", reader),
            grade ?: throw Util.missingProperty("grade", "grade", reader),
            debtToIncomeRatio ?: throw Util.missingProperty("debtToIncomeRatio", "debtToIncomeRatio", reader),
            monthlyInstallmentEstimate ?: throw Util.missingProperty("monthlyInstallmentEstimate", "monthlyInstallmentEstimate", reader),
            disposableIncome ?: throw Util.missingProperty("disposableIncome", "disposableIncome", reader),
            dependentImpactText ?: throw Util.missingProperty("dependentImpactText", "dependentImpactText", reader),
            providerSpecificNote ?: throw Util.missingProperty("providerSpecificNote", "providerSpecificNote", reader),
            approvedLimit ?: throw Util.missingProperty("approvedLimit", "approvedLimit", reader),
            status,
            mask0,
            null,
        )
    }

    /**
     * Writes every property under the keys fromJson reads, so the output read back always takes
     * the status-present path. A null value throws, so nullable use needs the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: CreditEvaluationResult?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("approvalPercentage"); intAdapter.toJson(writer, value_.approvalPercentage)
        writer.name("creditScore"); intAdapter.toJson(writer, value_.creditScore)
        writer.name("grade"); stringAdapter.toJson(writer, value_.grade)
        writer.name("debtToIncomeRatio"); intAdapter.toJson(writer, value_.debtToIncomeRatio)
        writer.name("monthlyInstallmentEstimate"); longAdapter.toJson(writer, value_.monthlyInstallmentEstimate)
        writer.name("disposableIncome"); longAdapter.toJson(writer, value_.disposableIncome)
        writer.name("dependentImpactText"); stringAdapter.toJson(writer, value_.dependentImpactText)
        writer.name("providerSpecificNote"); stringAdapter.toJson(writer, value_.providerSpecificNote)
        writer.name("approvedLimit"); longAdapter.toJson(writer, value_.approvedLimit)
        writer.name("status"); stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
