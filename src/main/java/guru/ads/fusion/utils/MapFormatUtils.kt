package guru.ads.fusion.utils

/**
 * Formats event params for the log, e.g. {a=1, b=x}; null gives "null".
 */
internal object MapFormatUtils {
    fun format(params: Map<String, Any>?): String {
        if (params == null) {
            return "null"
        }
        return params.entries.joinToString(prefix = "{", postfix = "}") { "${it.key}=${it.value}" }
    }
}
