package com.draribex.qmbform.descriptor;

/**
 * Told when a cell sets a new value on its row.
 */
public interface OnFormRowValueChangedListener {
    /**
     * Called after the row already holds newValue. oldValue may be null.
     */
    void onValueChanged(RowDescriptor rowDescriptor, Value<?> oldValue, Value<?> newValue);
}
