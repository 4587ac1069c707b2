/*
 * Converts User values to and from JSON objects with snake_case keys, for use through Moshi.
 * fromJson matches each incoming key against one fixed name table and reads its value with one of
 * five shared per-type adapters. It records which keys arrived by clearing bits in a 32-bit mask.
 * When every key arrived it calls User's constructor directly; otherwise it passes the values and
 * the mask to Kotlin's synthetic defaults constructor, which is looked up once by reflection and
 * cached. toJson writes the same 26 keys in the same order, so its output reads back through
 * fromJson.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * fromJson and toJson keep all per-call data in locals; constructorRef is the only field that
 * changes after construction.
 */
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {

    /**
     * A name's position here is four things at once: the index selectName returns, the when-branch
     * that handles it, the bit it clears in mask0, and its slot in both 28-element arrays. A new
     * property must take the same position in all four places, and the all-present mask value and
     * the array sizes must grow with it.
     */
    private val options = JsonReader.Options.of(
        "id",
        "email",
        "full_name",
        "nik",
        "phone",
        "birth_date",
        "gender",
        "education",
        "job_type",
        "company_name",
        "monthly_income",
        "work_duration_months",
        "bank_name",
        "bank_account_number",
        "bank_account_holder",
        "emergency_relation",
        "emergency_name",
        "emergency_phone",
        "requested_amount",
        "requested_tenor_months",
        "loan_purpose",
        "dependents",
        "address",
        "credit_score",
        "verification_status",
        "is_profile_completed"
    )

    /**
     * Int::class.javaObjectType asks Moshi for the boxed Integer adapter, which reads a JSON null
     * as null, so id is the one property that accepts null. The third argument only names the
     * property in error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    /**
     * This one adapter reads and writes every String property, not only email. The same holds for
     * the Long, Int and Boolean adapters below, whose names mention only one of the properties
     * they serve.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "monthlyIncome")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "workDurationMonths")
    private val boolAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isProfileCompleted")

    override fun toString(): String = "GeneratedJsonAdapter(User)"

    @Volatile
    private var constructorRef: Constructor<User>? = null

    override fun fromJson(reader: JsonReader): User {
        var id: Int? = null
        var email: String? = null
        var fullName: String? = null
        var nik: String? = null
        var phone: String? = null
        var birthDate: String? = null
        var gender: String? = null
        var education: String? = null
        var jobType: String? = null
        var companyName: String? = null
        // The Long, Int and Boolean locals start at 0 or false, not null. The reflective call at
        // the end unboxes them into primitive parameters, which cannot take null even when the key
        // was absent and the value is ignored.
        var monthlyIncome: Long? = 0L
        var workDurationMonths: Int? = 0
        var bankName: String? = null
        var bankAccountNumber: String? = null
        var bankAccountHolder: String? = null
        var emergencyRelation: String? = null
        var emergencyName: String? = null
        var emergencyPhone: String? = null
        var requestedAmount: Long? = 0L
        var requestedTenorMonths: Int? = 0
        var loanPurpose: String? = null
        var dependents: Int? = 0
        var address: String? = null
        var creditScore: Int? = 0
        var verificationStatus: String? = null
        var isProfileCompleted: Boolean? = false
        // Each bit cleared marks a field present in the JSON
        var mask0 = -1

        // With duplicate keys the later value overwrites the earlier one and the bit stays
        // cleared. Key order in the JSON does not matter, because each branch is chosen by name.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for id is stored as null and still clears bit 0, so
                    // the constructor receives null rather than the parameter's default.
                    id = nullableIntAdapter.fromJson(reader)
                    // Bit n belongs to options index n. For example, JSON holding only id and
                    // email leaves mask0 as -1 with bits 0 and 1 cleared, which is -4.
                    mask0 = mask0 and (0x1.inv())
                }
                1 -> {
                    // A JSON null for any non-null property ends parsing here. Util.unexpectedNull
                    // builds the exception, naming both the Kotlin property and the JSON key.
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                    mask0 = mask0 and (0x2.inv())
                }
                2 -> {
                    fullName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullName", "full_name", reader)
                    mask0 = mask0 and (0x4.inv())
                }
                3 -> {
                    nik = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nik", "nik", reader)
                    mask0 = mask0 and (0x8.inv())
                }
                4 -> {
                    phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone", reader)
                    mask0 = mask0 and (0x10.inv())
                }
                5 -> {
                    birthDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("birthDate", "birth_date", reader)
                    mask0 = mask0 and (0x20.inv())
                }
                6 -> {
                    gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender", reader)
                    mask0 = mask0 and (0x40.inv())
                }
                7 -> {
                    education = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("education", "education", reader)
                    mask0 = mask0 and (0x80.inv())
                }
                8 -> {
                    jobType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jobType", "job_type", reader)
                    mask0 = mask0 and (0x100.inv())
                }
                9 -> {
                    companyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyName", "company_name", reader)
                    mask0 = mask0 and (0x200.inv())
                }
                10 -> {
                    monthlyIncome = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("monthlyIncome", "monthly_income", reader)
                    mask0 = mask0 and (0x400.inv())
                }
                11 -> {
                    workDurationMonths = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workDurationMonths", "work_duration_months", reader)
                    mask0 = mask0 and (0x800.inv())
                }
                12 -> {
                    bankName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankName", "bank_name", reader)
                    mask0 = mask0 and (0x1000.inv())
                }
                13 -> {
                    bankAccountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankAccountNumber", "bank_account_number", reader)
                    mask0 = mask0 and (0x2000.inv())
                }
                14 -> {
                    bankAccountHolder = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankAccountHolder", "bank_account_holder", reader)
                    mask0 = mask0 and (0x4000.inv())
                }
                15 -> {
                    emergencyRelation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emergencyRelation", "emergency_relation", reader)
                    mask0 = mask0 and (0x8000.inv())
                }
                16 -> {
                    emergencyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emergencyName", "emergency_name", reader)
                    mask0 = mask0 and (0x10000.inv())
                }
                17 -> {
                    emergencyPhone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emergencyPhone", "emergency_phone", reader)
                    mask0 = mask0 and (0x20000.inv())
                }
                18 -> {
                    requestedAmount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestedAmount", "requested_amount", reader)
                    mask0 = mask0 and (0x40000.inv())
                }
                19 -> {
                    requestedTenorMonths = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestedTenorMonths", "requested_tenor_months", reader)
                    mask0 = mask0 and (0x80000.inv())
                }
                20 -> {
                    loanPurpose = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loanPurpose", "loan_purpose", reader)
                    mask0 = mask0 and (0x100000.inv())
                }
                21 -> {
                    dependents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dependents", "dependents", reader)
                    mask0 = mask0 and (0x200000.inv())
                }
                22 -> {
                    address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "address", reader)
                    mask0 = mask0 and (0x400000.inv())
                }
                23 -> {
                    creditScore = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creditScore", "credit_score", reader)
                    mask0 = mask0 and (0x800000.inv())
                }
                24 -> {
                    verificationStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verificationStatus", "verification_status", reader)
                    mask0 = mask0 and (0x1000000.inv())
                }
                25 -> {
                    // isProfileCompleted takes bit 25, the last of the 26 bits in use; an Int has
                    // only 32 bits, so mask0 can mark at most 32 properties.
                    isProfileCompleted = boolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isProfileCompleted", "is_profile_completed", reader)
                    mask0 = mask0 and (0x2000000.inv())
                }
                -1 -> {
                    // Unknown keys are consumed, name and value both, so the reader stays
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All 26 fields present: call the primary constructor directly
        if (mask0 == -67108864) {
            // Each !! holds because a branch clears its bit only after storing a non-null value.
            // id is passed as read, since it may be null.
            return User(
                id = id,
                email = email!!,
                fullName = fullName!!,
                nik = nik!!,
                phone = phone!!,
                birthDate = birthDate!!,
                gender = gender!!,
                education = education!!,
                jobType = jobType!!,
                companyName = companyName!!,
                monthlyIncome = monthlyIncome!!,
                workDurationMonths = workDurationMonths!!,
                bankName = bankName!!,
                bankAccountNumber = bankAccountNumber!!,
                bankAccountHolder = bankAccountHolder!!,
                emergencyRelation = emergencyRelation!!,
                emergencyName = emergencyName!!,
                emergencyPhone = emergencyPhone!!,
                requestedAmount = requestedAmount!!,
                requestedTenorMonths = requestedTenorMonths!!,
                loanPurpose = loanPurpose!!,
                dependents = dependents!!,
                address = address!!,
                creditScore = creditScore!!,
                verificationStatus = verificationStatus!!,
                isProfileCompleted = isProfileCompleted!!
            )
        } else {
            // Some fields missing: use the synthetic defaults constructor with the mask
            var currConstructor = constructorRef
            if (currConstructor == null) {
                // The list follows User's constructor parameters in order, then an Int for the
                // mask, then the DefaultConstructorMarker class. Non-null Long, Int and Boolean
                // properties appear as primitive types. If these stop matching User's constructor,
                // getDeclaredConstructor throws NoSuchMethodException on the first incomplete
                // JSON, not at startup.
                val params = arrayOfNulls<Class<*>>(28)
                params[0] = Int::class.javaObjectType
                params[1] = String::class.java
                params[2] = String::class.java
                params[3] = String::class.java
                params[4] = String::class.java
                params[5] = String::class.java
                params[6] = String::class.java
                params[7] = String::class.java
                params[8] = String::class.java
                params[9] = String::class.java
                params[10] = Long::class.javaPrimitiveType
                params[11] = Int::class.javaPrimitiveType
                params[12] = String::class.java
                params[13] = String::class.java
                params[14] = String::class.java
                params[15] = String::class.java
                params[16] = String::class.java
                params[17] = String::class.java
                params[18] = Long::class.javaPrimitiveType
                params[19] = Int::class.javaPrimitiveType
                params[20] = String::class.java
                params[21] = Int::class.javaPrimitiveType
                params[22] = String::class.java
                params[23] = Int::class.javaPrimitiveType
                params[24] = String::class.java
                params[25] = Boolean::class.javaPrimitiveType
                params[26] = Int::class.javaPrimitiveType
                params[27] = Util.DEFAULT_CONSTRUCTOR_MARKER
                currConstructor = User::class.java.getDeclaredConstructor(*params).also {
                    constructorRef = it
                }
            }
            // Slots 0 to 25 hold the parsed values in options order. Slot 26 holds the mask; each
            // bit still set there makes the constructor compute that parameter's default. Slot 27
            // is the marker argument, always null. Example: with only id and email present, mask
            // -4 keeps id and email and asks for defaults on the other 24 parameters.
            val fieldsArray = arrayOfNulls<Any>(28)
            fieldsArray[0] = id
            fieldsArray[1] = email
            fieldsArray[2] = fullName
            fieldsArray[3] = nik
            fieldsArray[4] = phone
            fieldsArray[5] = birthDate
            fieldsArray[6] = gender
            fieldsArray[7] = education
            fieldsArray[8] = jobType
            fieldsArray[9] = companyName
            fieldsArray[10] = monthlyIncome
            fieldsArray[11] = workDurationMonths
            fieldsArray[12] = bankName
            fieldsArray[13] = bankAccountNumber
            fieldsArray[14] = bankAccountHolder
            fieldsArray[15] = emergencyRelation
            fieldsArray[16] = emergencyName
            fieldsArray[17] = emergencyPhone
            fieldsArray[18] = requestedAmount
            fieldsArray[19] = requestedTenorMonths
            fieldsArray[20] = loanPurpose
            fieldsArray[21] = dependents
            fieldsArray[22] = address
            fieldsArray[23] = creditScore
            fieldsArray[24] = verificationStatus
            fieldsArray[25] = isProfileCompleted
            fieldsArray[26] = mask0
            fieldsArray[27] = null

            // An exception thrown inside User's constructor reaches the caller wrapped in
            // InvocationTargetException by this reflective call.
            return currConstructor.newInstance(*fieldsArray)
        }
    }

    /**
     * A null User is rejected instead of being written as JSON null. The message points to
     * nullSafe(), which wraps an adapter so that null is handled before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: User?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, spelled as in options, so no mask is needed on this
        // side and the output reads back through fromJson.
        writer.beginObject()
        writer.name("id")
        // For a null id the nullable adapter writes a JSON null. Whether the "id" key then appears
        // in the output depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("full_name")
        stringAdapter.toJson(writer, value_.fullName)
        writer.name("nik")
        stringAdapter.toJson(writer, value_.nik)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("birth_date")
        stringAdapter.toJson(writer, value_.birthDate)
        writer.name("gender")
        stringAdapter.toJson(writer, value_.gender)
        writer.name("education")
        stringAdapter.toJson(writer, value_.education)
        writer.name("job_type")
        stringAdapter.toJson(writer, value_.jobType)
        writer.name("company_name")
        stringAdapter.toJson(writer, value_.companyName)
        writer.name("monthly_income")
        longAdapter.toJson(writer, value_.monthlyIncome)
        writer.name("work_duration_months")
        intAdapter.toJson(writer, value_.workDurationMonths)
        writer.name("bank_name")
        stringAdapter.toJson(writer, value_.bankName)
        writer.name("bank_account_number")
        stringAdapter.toJson(writer, value_.bankAccountNumber)
        writer.name("bank_account_holder")
        stringAdapter.toJson(writer, value_.bankAccountHolder)
        writer.name("emergency_relation")
        stringAdapter.toJson(writer, value_.emergencyRelation)
        writer.name("emergency_name")
        stringAdapter.toJson(writer, value_.emergencyName)
        writer.name("emergency_phone")
        stringAdapter.toJson(writer, value_.emergencyPhone)
        writer.name("requested_amount")
        longAdapter.toJson(writer, value_.requestedAmount)
        writer.name("requested_tenor_months")
        intAdapter.toJson(writer, value_.requestedTenorMonths)
        writer.name("loan_purpose")
        stringAdapter.toJson(writer, value_.loanPurpose)
        writer.name("dependents")
        intAdapter.toJson(writer, value_.dependents)
        writer.name("address")
        stringAdapter.toJson(writer, value_.address)
        writer.name("credit_score")
        intAdapter.toJson(writer, value_.creditScore)
        writer.name("verification_status")
        stringAdapter.toJson(writer, value_.verificationStatus)
        writer.name("is_profile_completed")
        boolAdapter.toJson(writer, value_.isProfileCompleted)
        writer.endObject()
    }
}
