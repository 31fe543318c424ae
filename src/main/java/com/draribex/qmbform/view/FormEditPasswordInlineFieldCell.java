/*
 * A password cell that keeps the masked input and changes only the layout.
 */
package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "passwordInline": the password field under the label.
 */
public class FormEditPasswordInlineFieldCell extends FormEditPasswordFieldCell {

    public FormEditPasswordInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Called after super.init, which has already set the password type.
        setInline();
    }
}
