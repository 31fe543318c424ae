/*
 * A date cell that keeps the parent's date text and changes only the layout, in init.
 */
package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "dateInline": the date under the label.
 */
public class FormDateInlineFieldCell extends FormDateDialogFieldCell {

    public FormDateInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init, once the value view exists.
        setInline();
    }
}
