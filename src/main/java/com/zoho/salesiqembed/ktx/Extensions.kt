/*
 * Null-tolerant shorthands: a non-empty string test, and a null Boolean read as false.
 */
package com.zoho.salesiqembed.ktx

fun String?.isNotNullAndEmpty(): Boolean = !isNullOrEmpty()

fun Boolean?.orFalse(): Boolean = this ?: false
