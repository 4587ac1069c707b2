/*
 * Turns AppSettings to and from a flat JSON object of eleven string fields using Moshi. The
 * fromJson method matches each key by its position in a fixed name table and reads it with a
 * shared String adapter. It records each key it has read by clearing a bit in an integer mask. It
 * then builds the object either through the plain constructor, when every key was present, or
 * through a reflectively found defaults constructor that it caches for later calls. The toJson
 * method writes all eleven keys back in the same fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppSettings>() {
  /**
   * The position of each name here is the index that selectName returns, and index i clears bit (1
   * shl i) in mask0, so reordering this list means the when branches and bit values must change
   * with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app_name", "app_tagline",
      "app_icon_url", "domain", "api_base_url", "support_email", "contact_whatsapp",
      "disclaimer_text", "privacy_policy", "terms_conditions", "min_app_version")

  /**
   * A single String adapter serves all eleven fields, and "appName" is only the property name
   * passed along with the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appName")

  /**
   * Stays null until the first object that lacks some key is parsed, and is reused after that.
   */
  @Volatile
  private var constructorRef: Constructor<AppSettings>? = null

  /**
   * The capacity 33 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AppSettings").append(')') }

  /**
   * Unknown keys are skipped. A repeated key overwrites the earlier value, and clearing its bit
   * again changes nothing.
   */
  override fun fromJson(reader: JsonReader): AppSettings {
    var appName: String? = null
    var appTagline: String? = null
    var appIconUrl: String? = null
    var domain: String? = null
    var apiBaseUrl: String? = null
    var supportEmail: String? = null
    var contactWhatsapp: String? = null
    var disclaimerText: String? = null
    var privacyPolicy: String? = null
    var termsConditions: String? = null
    var minAppVersion: String? = null
    // Starts with all bits set, so once the loop ends, any of the low eleven bits that is still
    // set marks a key that never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of falling back to the default, and every field
          // below follows the same rule.
          appName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appName", "app_name",
              reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          appTagline = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("appTagline", "app_tagline", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          appIconUrl = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("appIconUrl", "app_icon_url", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          domain = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("domain", "domain",
              reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          apiBaseUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiBaseUrl",
              "api_base_url", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          supportEmail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supportEmail",
              "support_email", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          contactWhatsapp = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("contactWhatsapp", "contact_whatsapp", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          disclaimerText = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("disclaimerText", "disclaimer_text", reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          privacyPolicy = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("privacyPolicy", "privacy_policy", reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          termsConditions = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("termsConditions", "terms_conditions", reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          minAppVersion = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("minAppVersion", "min_app_version", reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name has to be skipped before its value so the reader stays positioned at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff800 has only the low eleven bits clear. For example, if the JSON held just app_name
    // and domain, bits 0 and 3 are cleared, the low bits read 0x7F6, and the test fails, so the
    // other nine fields take their defaults.
    if (mask0 == 0xfffff800.toInt()) {
      // All parameters present
      return AppSettings(
        appName = appName!!,
        appTagline = appTagline!!,
        appIconUrl = appIconUrl!!,
        domain = domain!!,
        apiBaseUrl = apiBaseUrl!!,
        supportEmail = supportEmail!!,
        contactWhatsapp = contactWhatsapp!!,
        disclaimerText = disclaimerText!!,
        privacyPolicy = privacyPolicy!!,
        termsConditions = termsConditions!!,
        minAppVersion = minAppVersion!!
      )
    } else {
      // The constructor lookup is cached in a volatile field. Two threads racing here at worst
      // both look it up and store the same constructor.
      // This constructor takes the eleven values, then the mask, then a marker passed as null.
      // Each set bit in the mask makes that parameter use its declared default and ignore the null
      // passed in its slot.
      return (constructorRef ?:
          AppSettings::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(
          appName,
          appTagline,
          appIconUrl,
          domain,
          apiBaseUrl,
          supportEmail,
          contactWhatsapp,
          disclaimerText,
          privacyPolicy,
          termsConditions,
          minAppVersion,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws at once, and only a nullSafe wrapper lets null be written.
   */
  override fun toJson(writer: JsonWriter, value_: AppSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, including ones still at their defaults, so reading this output back
    // always takes the all-present path.
    writer.beginObject()
    writer.name("app_name")
    stringAdapter.toJson(writer, value_.appName)
    writer.name("app_tagline")
    stringAdapter.toJson(writer, value_.appTagline)
    writer.name("app_icon_url")
    stringAdapter.toJson(writer, value_.appIconUrl)
    writer.name("domain")
    stringAdapter.toJson(writer, value_.domain)
    writer.name("api_base_url")
    stringAdapter.toJson(writer, value_.apiBaseUrl)
    writer.name("support_email")
    stringAdapter.toJson(writer, value_.supportEmail)
    writer.name("contact_whatsapp")
    stringAdapter.toJson(writer, value_.contactWhatsapp)
    writer.name("disclaimer_text")
    stringAdapter.toJson(writer, value_.disclaimerText)
    writer.name("privacy_policy")
    stringAdapter.toJson(writer, value_.privacyPolicy)
    writer.name("terms_conditions")
    stringAdapter.toJson(writer, value_.termsConditions)
    writer.name("min_app_version")
    stringAdapter.toJson(writer, value_.minAppVersion)
    writer.endObject()
  }
}
