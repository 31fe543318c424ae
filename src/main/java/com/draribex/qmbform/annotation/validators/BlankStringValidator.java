/*
 * Validates one row by the text of its value, so any value type is judged by its toString: Value("
 * ") trims to empty and yields an error, while Value(0) gives "0" and yields null.
 */
package com.draribex.qmbform.annotation.validators;

import com.draribex.qmbform.descriptor.FormValidator;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.RowValidationError;
import com.draribex.qmbform.descriptor.Value;

/**
 * Fails a row whose value is missing or only white space.
 */
public class BlankStringValidator implements FormValidator {
    @Override
    public RowValidationError validate(RowDescriptor rowDescriptor) {
        Value<?> value = rowDescriptor.getValue();
        if (value == null || value.getValue() == null || value.getValue().toString().trim().isEmpty()) {
            return new RowValidationError(rowDescriptor);
        }
        return null;
    }
}
