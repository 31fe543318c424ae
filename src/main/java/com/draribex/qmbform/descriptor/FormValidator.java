package com.draribex.qmbform.descriptor;

/**
 * Checks one row; returns an error, or null when the row is valid.
 */
public interface FormValidator {
    /**
     * Returning null means valid, and any error object counts as a failure.
     */
    RowValidationError validate(RowDescriptor rowDescriptor);
}
