package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "timeInline": the time under the label.
 */
public class FormTimeInlineFieldCell extends FormTimeDialogFieldCell {

    public FormTimeInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        setInline();
    }
}
