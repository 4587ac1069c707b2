/*
 * Reads and writes AdMobConfig as a JSON object with snake_case keys, passing each value to a
 * Moshi adapter for its type. fromJson matches keys against a fixed options table, rejects
 * explicit nulls, skips unknown keys and clears one bit of mask0 for each field it reads. If every
 * field was read, it calls the constructor directly. Otherwise the mask goes to Kotlin's synthetic
 * default-argument constructor, which is looked up once by reflection and cached, so unread fields
 * get their declared defaults. toJson writes all six fields.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdMobConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdMobConfig>() {
    public override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("AdMobConfig").append(')')
        }

    /**
     * The index of each name here is what selectName returns, and it must match the when branch
     * and the mask bit for that field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("banner_ad_unit_id",
            "interstitial_ad_unit_id", "is_banner_enabled", "is_interstitial_enabled",
            "interstitial_frequency_clicks", "is_test_mode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "bannerAdUnitId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isBannerEnabled")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "interstitialFrequencyClicks")

    /**
     * Volatile, so a constructor cached by one thread is seen by others; concurrent first calls
     * may each do the lookup and store an equivalent result.
     */
    @Volatile
    private var constructorRef: Constructor<AdMobConfig>? = null

    public override fun fromJson(reader: JsonReader): AdMobConfig {
        var bannerAdUnitId: String? = null
        var interstitialAdUnitId: String? = null
        // Placeholders for the primitive fields are non-null so the reflective call can unbox
        // them; the synthetic constructor ignores them while the matching mask bit is still set.
        var isBannerEnabled: Boolean? = false
        var isInterstitialEnabled: Boolean? = false
        var interstitialFrequencyClicks: Int? = 0
        var isTestMode: Boolean? = false
        // All bits start set, and bit n is cleared when option n is read, so a bit still set means
        // use the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value and clears a bit that is already clear.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key is dropped together with its whole value, nested or not, so
                    // extra keys do not fail parsing.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default; only an
                    // absent key gets the default.
                    bannerAdUnitId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("bannerAdUnitId", "banner_ad_unit_id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    interstitialAdUnitId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("interstitialAdUnitId", "interstitial_ad_unit_id",
                            reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    isBannerEnabled = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isBannerEnabled", "is_banner_enabled", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    isInterstitialEnabled = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isInterstitialEnabled",
                            "is_interstitial_enabled", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    interstitialFrequencyClicks = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("interstitialFrequencyClicks",
                            "interstitial_frequency_clicks", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    isTestMode = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isTestMode", "is_test_mode", reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, meaning all six keys were read; the
        // casts and !! hold because each bit is cleared only after a non-null value was stored.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AdMobConfig(
                bannerAdUnitId = bannerAdUnitId as String,
                interstitialAdUnitId = interstitialAdUnitId as String,
                isBannerEnabled = isBannerEnabled!!,
                isInterstitialEnabled = isInterstitialEnabled!!,
                interstitialFrequencyClicks = interstitialFrequencyClicks!!,
                isTestMode = isTestMode!!
            )
        }
        // Reflectively invoke the synthetic defaults constructor (lookup cached)
        val localConstructor: Constructor<AdMobConfig> = this.constructorRef ?: AdMobConfig::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For example, input with only banner_ad_unit_id and is_test_mode clears bits 0 and 5,
        // giving 0xffffffde. Bits 1 to 4 are still set, so the other four fields take their
        // defaults, and the final null fills the marker parameter.
        return localConstructor.newInstance(bannerAdUnitId, interstitialAdUnitId, isBannerEnabled,
                isInterstitialEnabled, interstitialFrequencyClicks, isTestMode, mask0, null)
    }

    /**
     * Writes every field under the same names as options, so the output, when read back by
     * fromJson, takes the direct-constructor path.
     */
    public override fun toJson(writer: JsonWriter, value_: AdMobConfig?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("banner_ad_unit_id")
        stringAdapter.toJson(writer, value_.bannerAdUnitId)
        writer.name("interstitial_ad_unit_id")
        stringAdapter.toJson(writer, value_.interstitialAdUnitId)
        writer.name("is_banner_enabled")
        booleanAdapter.toJson(writer, value_.isBannerEnabled)
        writer.name("is_interstitial_enabled")
        booleanAdapter.toJson(writer, value_.isInterstitialEnabled)
        writer.name("interstitial_frequency_clicks")
        intAdapter.toJson(writer, value_.interstitialFrequencyClicks)
        writer.name("is_test_mode")
        booleanAdapter.toJson(writer, value_.isTestMode)
        writer.endObject()
    }
}
