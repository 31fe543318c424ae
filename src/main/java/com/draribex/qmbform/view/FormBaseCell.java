package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.OnFormRowValueChangedListener;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.Value;

/**
 * Base of every row cell. Its class is chosen by CellViewFactory from the row type and built
 * through this (Context, RowDescriptor) constructor.
 */
public abstract class FormBaseCell extends Cell {

    public FormBaseCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    public RowDescriptor getRowDescriptor() {
        // This cast holds because the constructor takes only a RowDescriptor.
        return (RowDescriptor) getFormItemDescriptor();
    }

    /**
     * Stores a value the user gave and tells the form's value-changed listener.
     */
    protected void onValueChanged(Value<?> newValue) {
        RowDescriptor row = getRowDescriptor();
        // Read before setValue so that the listener gets the previous value.
        Value<?> oldValue = row.getValue();
        row.setValue(newValue);
        // The row must be in a section that is in a form (via addRow and addSection), or this
        // chain throws.
        OnFormRowValueChangedListener listener = row.getSectionDescriptor().getFormDescriptor().getOnFormRowValueChangedListener();
        if (listener != null) {
            listener.onValueChanged(row, oldValue, newValue);
        }
    }
}
