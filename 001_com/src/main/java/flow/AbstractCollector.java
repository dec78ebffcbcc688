package flow;

import lang.UnitValue;

import coroutine.Continuation;

import intrinsics.CoroutineIntrinsics;

import java.util.Iterator;

public abstract class AbstractCollector {

    public abstract Object emit(Object obj, Continuation continuation);

    /**
     * A suspended marker from collectIterator is returned unchanged so the caller can suspend; any
     * other result becomes UnitValue.INSTANCE.
     */
    public final  Object collect(IterableSource iterableSource, Continuation continuation) {
        java.lang.Object obj = collectIterator(iterableSource.iterator(), continuation);
        if (obj == CoroutineIntrinsics.getSuspendedMarker())
            return obj;
        else
            return UnitValue.INSTANCE;
    }

    public abstract Object collectIterator(Iterator iterator, Continuation continuation);
}
