/*
 * Gives SelectionHistory lazy removal. remove replaces a value with a shared DELETED marker and
 * sets garbage. Lookups binary-search the first size keys and treat the marker as absent. compact
 * packs the live entries to the front.
 */
package util.sparse

import collection.BinarySearchHelper

private val DELETED: Any = Any()

fun SelectionHistory<*>.gc() {
    compact()
}

fun deletedMarker(): Any = DELETED

fun <E> SelectionHistory<E>.get(key: Int): E? {
    val i = BinarySearchHelper.binarySearch(keys, size, key)
    if (i < 0 || values[i] === DELETED) {
        return null
    } else {
        return values[i] as? E
    }
}

fun <E> SelectionHistory<E>.getOrDefault(key: Int, defaultValue: E): E {
    val i = BinarySearchHelper.binarySearch(keys, size, key)
    if (i < 0 || values[i] === DELETED) {
        return defaultValue
    } else {
        return values[i] as E
    }
}

fun <E> SelectionHistory<E>.remove(key: Int) {
    val i = BinarySearchHelper.binarySearch(keys, size, key)
    if (i >= 0) {
        if (values[i] !== DELETED) {
            values[i] = DELETED
            garbage = true
        }
    }
}

private fun SelectionHistory<*>.compact() {
    val n = size
    var o = 0
    val keys = keys
    val values = values

    // For example, keys [1,3,5] with values [a,DELETED,c] and size 3 become keys [1,5,5] with
    // values [a,c,null] and size 2.
    for (i in 0 until n) {
        val `val` = values[i]
        if (`val` !== DELETED) {
            if (i != o) {
                keys[o] = keys[i]
                values[o] = `val`
                values[i] = null
            }
            o++
        }
    }

    garbage = false
    size = o
}
