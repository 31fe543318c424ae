/*
 * Wraps one row value; it may hold null, which the cells show as empty.
 */
package com.draribex.qmbform.descriptor;

/**
 * Holds a row's value.
 */
public class Value<T> {
    private T mValue;

    public Value(T value) {
        mValue = value;
    }

    public T getValue() {
        return mValue;
    }
}
