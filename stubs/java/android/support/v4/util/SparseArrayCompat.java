/*
 * Stand-in for the old support library's SparseArrayCompat (com.android.support, not served here),
 * which material-calendarview 1.4.3 keeps its pages in: androidx.collection's, under the old name.
 */
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
