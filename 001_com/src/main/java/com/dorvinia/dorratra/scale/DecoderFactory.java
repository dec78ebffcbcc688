package com.dorvinia.dorratra.scale;

import java.lang.reflect.InvocationTargetException;

/**
 * Generic interface for factories, usually used for decoders/regiondecoders constructed via reflection.
 */
public interface DecoderFactory<T> {
    /**
     * Creates a new instance; reflection failures reach the caller as checked exceptions.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
