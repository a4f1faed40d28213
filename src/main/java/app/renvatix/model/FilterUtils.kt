package app.renvatix.model

import android.util.LongSparseArray

/** The items of a list or of a sparse array that a predicate keeps, in order. */
object FilterUtils {
    @JvmStatic
    fun <T> filter(items: List<T>, predicate: (T) -> Boolean): List<T> = items.filter(predicate)

    @JvmStatic
    fun <T> filter(items: LongSparseArray<T>, predicate: (T) -> Boolean): List<T> =
        (0 until items.size()).map { items.valueAt(it) }.filter(predicate)
}
