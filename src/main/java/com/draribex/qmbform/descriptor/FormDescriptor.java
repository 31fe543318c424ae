/*
 * Owns the ordered sections of a form and answers form-wide questions by walking every section's
 * rows: running their validators and gathering their values. Adding a section links it back to
 * this form, which is how a row's cell finds the value-changed listener kept here.
 */
package com.draribex.qmbform.descriptor;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A whole form: its sections in order, and the listener told when a cell changes a row's value.
 */
public class FormDescriptor extends FormItemDescriptor {
    private List<SectionDescriptor> mSections = new ArrayList<>();
    private OnFormRowValueChangedListener mOnFormRowValueChangedListener;

    public static FormDescriptor newInstance() {
        return new FormDescriptor();
    }

    public void addSection(SectionDescriptor section) {
        // Without this link, a cell that edits a row of this section throws when it looks up the
        // listener.
        section.setFormDescriptor(this);
        mSections.add(section);
    }

    public List<SectionDescriptor> getSections() {
        // Returns the live list, so a caller can change the sections the form holds.
        return mSections;
    }

    /**
     * Runs every row's validators; each failing validator adds one error.
     */
    public FormValidation getFormValidation(Context context) {
        FormValidation formValidation = new FormValidation();
        for (SectionDescriptor section : mSections) {
            for (RowDescriptor row : section.getRows()) {
                for (FormValidator validator : row.getValidators()) {
                    // Errors come out in section, row, then validator order; a row that fails two
                    // validators gives two errors.
                    RowValidationError error = validator.validate(row);
                    if (error != null) {
                        formValidation.getRowValidationErrors().add(error);
                    }
                }
            }
        }
        return formValidation;
    }

    public boolean isValid(Context context) {
        // Runs every validator again on each call; nothing is cached.
        return getFormValidation(context).getRowValidationErrors().isEmpty();
    }

    /**
     * The raw values of the rows that have one, keyed by row tag.
     */
    public Map<String, Object> getFormValues() {
        Map<String, Object> values = new HashMap<>();
        for (SectionDescriptor section : mSections) {
            for (RowDescriptor row : section.getRows()) {
                if (row.getValue() != null) {
                    // A value holding null still adds its tag with a null entry; rows sharing a
                    // tag keep the later row's value.
                    values.put(row.getTag(), row.getValue().getValue());
                }
            }
        }
        return values;
    }

    public OnFormRowValueChangedListener getOnFormRowValueChangedListener() {
        return mOnFormRowValueChangedListener;
    }

    public void setOnFormRowValueChangedListener(OnFormRowValueChangedListener listener) {
        mOnFormRowValueChangedListener = listener;
    }
}
