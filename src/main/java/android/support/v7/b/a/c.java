/*
 * Each append may swap a full array for a larger copy, so callers must keep the returned array as
 * their new backing store.
 */
package android.support.v7.b.a;

import java.lang.reflect.Array;

/**
 * Appends an element at index size, doubling a full array first.
 */
final class c {

	static int[] a(int[] array, int size, int element) {
		if (size >= array.length) {
			// A zero size would double to zero, so the length is at least 1; size 4 in a length-4
			// array gives length 8.
			int[] grown = new int[Math.max(1, size * 2)];
			System.arraycopy(array, 0, grown, 0, size);
			array = grown;
		}
		array[size] = element;
		return array;
	}

	@SuppressWarnings("unchecked")
	static <T> T[] a(T[] array, int size, T element) {
		if (size >= array.length) {
			// Reflection keeps the runtime component type, so a String[] grows into a String[].
			T[] grown = (T[]) Array.newInstance(array.getClass().getComponentType(), Math.max(1, size * 2));
			System.arraycopy(array, 0, grown, 0, size);
			array = grown;
		}
		array[size] = element;
		return array;
	}
}
