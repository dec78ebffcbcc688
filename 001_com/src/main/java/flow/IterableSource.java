/*
 * Supplies an Iterator on demand; AbstractCollector.collect walks the iterator this returns.
 */
package flow;

import java.util.Iterator;

public interface IterableSource {

    public abstract Iterator iterator();
}
