package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "emailInline": the e-mail field under the label.
 */
public class FormEditEmailInlineFieldCell extends FormEditEmailFieldCell {

    public FormEditEmailInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Comes after super.init(), so the e-mail input type is already set.
        setInline();
    }
}
