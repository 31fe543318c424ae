/*
 * Describes one row of a form and carries both what a cell shows and what the form collects: its
 * value, validators and disabled flag. The section sets the row's back link when the row is added,
 * and cells follow it to the form, so a row must sit in a section of a form before its cell stores
 * a new value.
 */
package com.draribex.qmbform.descriptor;

import com.draribex.qmbform.OnFormRowClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One form row: its row type (the CellViewFactory key), value, options source, validators,
 * disabled state and click listener.
 */
public class RowDescriptor extends FormItemDescriptor {
    private String mRowType;
    private Value<?> mValue;
    private DataSource mDataSource;
    private List<FormValidator> mValidators = new ArrayList<>();
    /**
     * Read by FormManager to refuse taps and by the edit cell to lock its field.
     */
    private boolean mDisabled;
    private OnFormRowClickListener mOnFormRowClickListener;
    private SectionDescriptor mSectionDescriptor;

    public static RowDescriptor newInstance(String tag, String rowType) {
        // Title and value start null; the text cells show a null value as empty.
        return newInstance(tag, rowType, null, null);
    }

    public static RowDescriptor newInstance(String tag, String rowType, String title, Value<?> value) {
        RowDescriptor row = new RowDescriptor();
        row.mTag = tag;
        row.mRowType = rowType;
        row.mTitle = title;
        row.mValue = value;
        return row;
    }

    public String getRowType() {
        return mRowType;
    }

    public Value<?> getValue() {
        return mValue;
    }

    public void setValue(Value<?> value) {
        mValue = value;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public void setDataSource(DataSource dataSource) {
        mDataSource = dataSource;
    }

    public void addValidator(FormValidator validator) {
        mValidators.add(validator);
    }

    public List<FormValidator> getValidators() {
        // Returns the live list, so validators can also be added through it.
        return mValidators;
    }

    public boolean getDisabled() {
        return mDisabled;
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    public OnFormRowClickListener getOnFormRowClickListener() {
        return mOnFormRowClickListener;
    }

    public void setOnFormRowClickListener(OnFormRowClickListener listener) {
        mOnFormRowClickListener = listener;
    }

    public SectionDescriptor getSectionDescriptor() {
        return mSectionDescriptor;
    }

    /**
     * Set by SectionDescriptor.addRow.
     */
    void setSectionDescriptor(SectionDescriptor sectionDescriptor) {
        mSectionDescriptor = sectionDescriptor;
    }
}
