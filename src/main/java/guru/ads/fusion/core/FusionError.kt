package guru.ads.fusion.core

interface FusionError {
    val waterfallName: String?
    val errorCode: Int
    val message: String
    val info: String?
    val cause: Throwable?

    /**
     * Error codes produced by the SDK itself; [UNKNOWN] is -100000.
     * */
    enum class ErrorCodes(val code: Int) {
        // TIMEOUT sits one below UNKNOWN, and each code must stay distinct.
        TIMEOUT(-100001),
        UNKNOWN(-100000)
    }
}
