/*
 * A detail text cell that changes only its layout; text and style come from the parent.
 */
package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Read-only row with the value under the label.
 */
public class FormDetailTextInlineFieldCell extends FormDetailTextFieldCell {

    public FormDetailTextInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Called after super.init, so the value view is already added.
        setInline();
    }
}
