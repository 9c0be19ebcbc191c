/*
 * Builds an eight-character string drawn from 62 letters and digits, with repeats allowed.
 */
package com.dralanix.uniwebview.internal.obfuscated

fun String.Companion.randomString(): String {
    val charPool: List<Char> = ('A'..'Z') + ('a'..'z') + ('0'..'9')

    return (1..8)
        .map { charPool.random() }
        .joinToString("")
}
