package com.draribex.qmbform.descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors found by one validation of a form.
 */
public class FormValidation {
    private List<RowValidationError> mRowValidationErrors = new ArrayList<>();

    public List<RowValidationError> getRowValidationErrors() {
        // Live list: getFormValidation adds its errors to it directly.
        return mRowValidationErrors;
    }
}
