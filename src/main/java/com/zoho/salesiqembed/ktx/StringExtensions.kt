package com.zoho.salesiqembed.ktx

/**
 * Surrounding spaces are trimmed first: " 42 " gives 42, while "4.2", null or a value past Int's
 * range give 0.
 */
fun String?.toIntOrZero(): Int = this?.trim()?.toIntOrNull() ?: 0

fun String?.toLongOrZero(): Long = this?.trim()?.toLongOrNull() ?: 0L

/**
 * With no default given, bad or null input gives null.
 */
fun String?.toLongOr(default: Long? = null): Long? = this?.trim()?.toLongOrNull() ?: default

/** Whether the text holds an emoji (a character outside the basic multilingual plane or a symbol). */
fun String.containsReactions(): Boolean = codePoints().anyMatch { it >= 0x1F000 || Character.getType(it) == Character.OTHER_SYMBOL.toInt() }
