/*
 * Stores objects by index in an array that grows only on writes. Reads take no lock: get reads the
 * volatile field once and returns null for an index past the end. The synchronized set writes in
 * place when the index fits; otherwise it copies everything into a larger array and publishes that
 * array with one volatile write.
 */
package app.cache;

import java.util.concurrent.atomic.AtomicReferenceArray;

import util.MathUtil;

import org.jetbrains.annotations.NotNull;

public final class GrowableArray {
    @NotNull
    private volatile AtomicReferenceArray<Object> array;

    public GrowableArray(int capacity) {
        array = new AtomicReferenceArray<>(capacity);
    }

    public final int size() {
        return array.length();
    }

    public final Object get(int index) {
        AtomicReferenceArray<Object> current = array;
        return index < current.length() ? current.get(index) : null;
    }

    public final synchronized void set(int index, Object value) {
        AtomicReferenceArray<Object> current = array;
        int currentLength = current.length();
        if (index < currentLength) {
            current.set(index, value);
            return;
        }
        // Copy into a larger array: at least index + 1, or twice the current length
        AtomicReferenceArray<Object> grown = new AtomicReferenceArray<>(MathUtil.max(index + 1, currentLength * 2));
        for (int i = 0; i < currentLength; i++) {
            grown.set(i, current.get(i));
        }
        grown.set(index, value);
        // The new array is assigned only after the copy and the new slot are filled, so a reader
        // that loads it sees the copied elements and the new value.
        array = grown;
    }
}
