package flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.Iterator;

public abstract class AbstractCollector {

    public abstract Object emit(Object obj, Continuation continuation);

    /**
     * A suspended marker from collectIterator is returned unchanged so the caller can suspend; any
     * other result becomes Unit.INSTANCE.
     */
    public final  Object collect(IterableSource iterableSource, Continuation continuation) {
        java.lang.Object obj = collectIterator(iterableSource.iterator(), continuation);
        if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED())
            return obj;
        else
            return Unit.INSTANCE;
    }

    public abstract Object collectIterator(Iterator iterator, Continuation continuation);
}
