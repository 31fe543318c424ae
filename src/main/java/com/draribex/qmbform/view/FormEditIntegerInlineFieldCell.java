/*
 * An integer cell that keeps its input type and changes only the layout.
 */
package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "integerInline": the integer field under the label.
 */
public class FormEditIntegerInlineFieldCell extends FormEditIntegerFieldCell {

    public FormEditIntegerInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Called last, after the parent has set up the edit field and its input type.
        setInline();
    }
}
