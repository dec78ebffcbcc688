/*
 * Holds one shared IterableSource whose iterator, Kotlin's EmptyIterator, yields no elements; the
 * private constructor keeps INSTANCE the only instance.
 */
package flow;

import kotlin.collections.EmptyIterator;

import java.util.Iterator;

final class EmptyIterable
    implements IterableSource {
    
    private EmptyIterable() {}

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
    
    public static final EmptyIterable INSTANCE;
    
    static {
        INSTANCE = new EmptyIterable();
    }
}
