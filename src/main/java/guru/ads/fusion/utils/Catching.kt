package guru.ads.fusion.utils

/**
 * Runs block and returns its result; an exception goes to onError and gives false.
 */
internal inline fun catching(
    block: () -> Boolean,
    onError: (Exception) -> Unit = {}
): Boolean = try {
    block()
} catch (e: Exception) {
    onError(e)
    false
}

/** As above, with exceptions dropped. */
internal inline fun catching(block: () -> Boolean): Boolean = catching(block, {})
