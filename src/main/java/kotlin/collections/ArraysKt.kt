/*
 * Array extensions with one-letter names, each a thin forward to a single standard-library call
 * with some arguments fixed. JvmMultifileClass with JvmName ArraysKt places them in the same JVM
 * facade class as other files of that name, and they share no state.
 */
@file:JvmMultifileClass
@file:JvmName("ArraysKt")

package kotlin.collections

import java.io.IOException
import kotlinx.coroutines.internal.Symbol

fun <T> Array<T>.a(destination: Array<T>, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun ByteArray.b(destination: ByteArray, startIndex: Int, endIndex: Int) {
    copyInto(destination, startIndex = startIndex, endIndex = endIndex)
}

fun <T> Array<T>.c(destination: Array<T>) {
    copyInto(destination)
}

/**
 * Skips the first two elements, so an array of two or fewer gives an empty list.
 */
fun <T> Array<out T>.d(): List<T> =
    drop(2)

/**
 * Zeroes indices 0 until toIndex, so toIndex 3 clears slots 0, 1 and 2. A toIndex beyond the size
 * throws.
 */
fun IntArray.e(toIndex: Int) =
    fill(0, 0, toIndex)

fun IntArray.f() =
    fill(-1)

fun Array<Any?>.g(symbol: Symbol) =
    fill(symbol)

fun Array<out Any?>.h(element: Class<*>): Int =
    indexOf(element)

/**
 * Wraps the joined elements in angle brackets with the default ", " separator, so [1, 2] appends
 * <1, 2>.
 */
fun <T> Array<out T>.i(builder: StringBuilder, transform: ((T) -> CharSequence)?) {
    joinTo(builder, prefix = "<", postfix = ">", transform = transform)
}

/**
 * Joins with no separator, so with a null transform the bytes [1, -2] give "1-2".
 */
@Throws(IOException::class)
fun ByteArray.j(transform: ((Byte) -> CharSequence)?): String =
    joinToString("", transform = transform)

// Each set bit of defaultsMask makes the matching argument fall back to joinToString's default.
fun <T> Array<out T>.k(separator: String?, prefix: String?, postfix: String?, transform: ((T) -> CharSequence)?, defaultsMask: Int): String =
    joinToString(
        if ((defaultsMask and 1) != 0) ", " else separator!!,
        if ((defaultsMask and 2) != 0) "" else prefix!!,
        if ((defaultsMask and 4) != 0) "" else postfix!!,
        transform = if ((defaultsMask and 32) != 0) null else transform,
    )

/**
 * Keeps at most the first four bytes.
 */
fun ByteArray.l(): List<Byte> =
    take(4)
