/*
 * Collection extensions with one-letter names, each forwarding to one standard-library call with
 * some arguments fixed. They hold no state and are merged into the CollectionsKt facade class.
 */
@file:JvmMultifileClass
@file:JvmName("CollectionsKt")

package kotlin.collections

import okio.ByteString
import java.util.ArrayList

fun <T> Set<T>.A(): MutableSet<T> =
    toMutableSet()

fun <T> Set<T>.B(other: Set<T>): Set<T> =
    union(other)

fun <T> MutableCollection<T>.a(elements: Collection<T>) {
    addAll(elements)
}

fun <T> MutableCollection<in T>.b(elements: Array<out T>) {
    addAll(elements)
}

/**
 * asReversed returns a live view, so later changes to either the list or the view show in both.
 */
fun <T> ArrayList<T>.c(): MutableList<T> =
    asReversed()

/**
 * The list must be sorted. A missing element returns -(insertion point) - 1, so searching for b in
 * [a, c] gives -2.
 */
fun List<ByteString>.d(element: ByteString): Int =
    binarySearch(element)

/**
 * Gives the size for a Collection and 10 for any other Iterable.
 */
fun Iterable<*>.e(): Int =
    collectionSizeOrDefault(10)

/**
 * Starts an empty list builder with an initial capacity of 2.
 */
fun <T> f(): MutableList<T> =
    createListBuilder(2)

fun <T> List<T>.g(): List<T> =
    drop(1)

fun <T> List<T>.h(): List<T> =
    dropLast(1)

fun <T> ArrayList<out Iterable<T>>.i(): List<T> =
    flatten()

fun <T> Collection<T>.j(other: Collection<T>): Set<T> =
    intersect(other)

// Each set bit of defaultsMask makes the matching argument fall back to joinTo's default.
fun <T, A : Appendable> Iterable<T>.k(buffer: A, separator: String?, prefix: String?, postfix: String?, transform: ((T) -> CharSequence)?, defaultsMask: Int): A =
    joinTo(
        buffer,
        if ((defaultsMask and 2) != 0) ", " else separator!!,
        if ((defaultsMask and 4) != 0) "" else prefix!!,
        if ((defaultsMask and 8) != 0) "" else postfix!!,
        transform = if ((defaultsMask and 64) != 0) null else transform,
    )

// Each set bit of defaultsMask makes the matching argument fall back to joinToString's default.
fun <T> Iterable<T>.l(separator: String?, prefix: String?, postfix: String?, transform: ((T) -> CharSequence)?, defaultsMask: Int): String =
    joinToString(
        if ((defaultsMask and 1) != 0) ", " else separator!!,
        if ((defaultsMask and 2) != 0) "" else prefix!!,
        if ((defaultsMask and 4) != 0) "" else postfix!!,
        transform = if ((defaultsMask and 32) != 0) null else transform,
    )

/**
 * Throws NoSuchElementException on an empty collection, where n returns null instead.
 */
fun <T> Collection<T>.m(): T =
    last()

fun <T> Collection<T>.n(): T? =
    lastOrNull()

fun <T : Comparable<T>> List<T>.o(): T? =
    maxOrNull()

fun <T : Comparable<T>> ArrayList<T>.p(): T? =
    minOrNull()

/**
 * Removes only the first "value", so [value, x, value] becomes [x, value].
 */
fun List<String>.q(): List<String> =
    minus("value")

/**
 * removeAll works in place and its Boolean result is dropped; s and t do the same.
 */
fun <T> MutableCollection<T>.r(predicate: (T) -> Boolean) {
    removeAll(predicate)
}

fun <T> MutableList<T>.s(predicate: (T) -> Boolean) {
    removeAll(predicate)
}

fun <T> MutableSet<T>.t(predicate: (T) -> Boolean) {
    retainAll(predicate)
}

fun <T> List<T>.u(): List<T> =
    reversed()

/**
 * Returns null both for an empty collection and for one with more than one element.
 */
fun <T> Collection<T>.v(): T? =
    singleOrNull()

fun <T : Comparable<T>> List<T>.w(): List<T> =
    sorted()

/**
 * Long addition wraps on overflow without raising an error.
 */
fun List<Long>.x(): Long =
    sum()

/**
 * A negative n throws IllegalArgumentException, and an n beyond the size returns the whole list.
 */
fun <T> List<T>.y(n: Int): List<T> =
    take(n)

fun List<Int>.z(): IntArray =
    toIntArray()
