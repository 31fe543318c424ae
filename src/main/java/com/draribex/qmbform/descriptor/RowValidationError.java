/*
 * Pairs a failed check with its row and carries nothing else, neither a message nor the validator
 * that failed.
 */
package com.draribex.qmbform.descriptor;

/**
 * A row that failed a validator.
 */
public class RowValidationError {
    private RowDescriptor mRowDescriptor;

    public RowValidationError(RowDescriptor rowDescriptor) {
        mRowDescriptor = rowDescriptor;
    }

    public RowDescriptor getRowDescriptor() {
        return mRowDescriptor;
    }
}
