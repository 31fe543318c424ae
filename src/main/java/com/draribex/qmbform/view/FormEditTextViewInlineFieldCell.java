package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "textViewInline": the multi-line field under the label.
 */
public class FormEditTextViewInlineFieldCell extends FormEditTextViewFieldCell {

    public FormEditTextViewInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        setInline();
    }
}
