/*
 * Models ad networks as a closed set of named instances, since the constructor is private and only
 * the companion creates them. Equality and hash code go by name alone, and toString returns that
 * name, so the string form and the JSON form match. Gson writes an instance as its name string and
 * reads one back through fromName.
 */
package guru.ads.fusion.engine

import androidx.annotation.Keep
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.TypeAdapter
import java.io.Serializable
import com.google.gson.annotations.JsonAdapter

@Keep
@JsonAdapter(AdPlatform.AdPlatformTypeAdapter::class)
class AdPlatform private constructor(val name: String) : Serializable {

    companion object {
        /**
         * Input is uppercased first, so "admob" resolves to AdMob; only seven constants match, and
         * TradPlus, Pangle, Invalid and Fusion throw even for their own names.
         */
        fun fromName(name: String) = when (name.uppercase()) {
            AdMob.name -> AdMob
            Amazon.name -> Amazon
            Facebook.name -> Facebook
            IronSource.name -> IronSource
            MAX.name -> MAX
            Test.name -> Test
            Mock.name -> Mock
            else -> throw IllegalArgumentException("Invalid Ad Platform name")
        }

        @JvmStatic
        val AdMob = AdPlatform("ADMOB")
        @JvmStatic
        val Amazon = AdPlatform("AMZ")
        @JvmStatic
        val Facebook = AdPlatform("FB")
        @JvmStatic
        val IronSource = AdPlatform("ULP")
        @JvmStatic
        val MAX = AdPlatform("MAX")
        @JvmStatic
        val TradPlus = AdPlatform("TP")
        @JvmStatic
        val Pangle = AdPlatform("PG")
        @JvmStatic
        val Invalid = AdPlatform("INVALID")
        @JvmStatic
        val Test = AdPlatform("TEST")
        @JvmStatic
        val Mock = AdPlatform("MOCK")
        val Fusion = AdPlatform("FUSION")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdPlatform

        return name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String = name

    @Keep
    class AdPlatformTypeAdapter : TypeAdapter<AdPlatform>() {
        override fun write(out: JsonWriter, value: AdPlatform?) {
            if (value == null) out.nullValue() else out.value(value.name)
        }

        override fun read(reader: JsonReader): AdPlatform? {
            // A JSON null is consumed and mapped to null instead of reaching fromName.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            val name = reader.nextString()
            return fromName(name)
        }
    }
}
