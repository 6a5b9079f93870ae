/*
 * Map extensions with one-letter names, each forwarding to one standard-library call.
 */
@file:JvmMultifileClass
@file:JvmName("MapsKt")

package kotlin.collections

import java.util.Comparator
import java.util.LinkedHashMap
import java.util.SortedMap

fun <K, V> LinkedHashMap<out K, V>.a(pair: Pair<K, V>): Map<K, V> =
    plus(pair)

fun <K, V> List<Pair<K, V>>.b(): Map<K, V> =
    toMap()

fun <K, V> LinkedHashMap<out K, V>.c(comparator: Comparator<in K>): SortedMap<K, V> =
    toSortedMap(comparator)

/**
 * The default applies only through getValue; get still returns null for a missing key.
 */
fun <K, V> LinkedHashMap<K, V>.d(defaultValue: (K) -> V): MutableMap<K, V> =
    withDefault(defaultValue)
