package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "selectorPickerDialogVertical": the choice under the label.
 */
public class FormPickerDialogVerticalFieldCell extends FormPickerDialogFieldCell {

    public FormPickerDialogVerticalFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        setInline();
    }
}
