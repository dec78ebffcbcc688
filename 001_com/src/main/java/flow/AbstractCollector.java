package flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.Iterator;

public abstract class AbstractCollector {

    public abstract Object emit(Object value, Continuation continuation);

    /**
     * A suspended marker from collectIterator is returned unchanged so the caller can suspend; any
     * other result becomes Unit.INSTANCE.
     */
    public final  Object collect(IterableSource iterableSource, Continuation continuation) {
        Object result = collectIterator(iterableSource.iterator(), continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
            return result;
        else
            return Unit.INSTANCE;
    }

    public abstract Object collectIterator(Iterator iterator, Continuation continuation);
}
