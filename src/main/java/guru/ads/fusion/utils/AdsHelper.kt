package guru.ads.fusion.utils

/**
 * Holds the UID2 token that the networks are given with each request.
 */
internal object AdsHelper {
    @Volatile
    var uid2Token: String? = null
        private set

    /**
     * A blank token is refused and leaves the held one in place.
     */
    fun setUid2Token(token: String): Boolean {
        if (token.isBlank()) {
            return false
        }
        uid2Token = token
        return true
    }
}
