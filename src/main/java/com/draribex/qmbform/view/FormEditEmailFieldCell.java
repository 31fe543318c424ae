/*
 * A text cell whose field asks for an e-mail keyboard; the entry is stored as typed, with no
 * format check.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.text.InputType;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "email": e-mail address input.
 */
public class FormEditEmailFieldCell extends FormEditTextFieldCell {

    public FormEditEmailFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Set after super.init to replace the default capitalised text type.
        getEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
