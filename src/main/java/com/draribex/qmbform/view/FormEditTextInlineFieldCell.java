package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "textInline": the text field under the label.
 */
public class FormEditTextInlineFieldCell extends FormEditTextFieldCell {

    public FormEditTextInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        setInline();
    }
}
