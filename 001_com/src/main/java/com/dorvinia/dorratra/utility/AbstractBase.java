/*
 * Declares an empty abstract class with no members, state or behaviour.
 */
package com.dorvinia.dorratra.utility;

public abstract class AbstractBase { }
