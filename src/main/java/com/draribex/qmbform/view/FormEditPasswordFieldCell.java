/*
 * A text cell whose field masks what is typed; the plain text is still stored in the row's value.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.text.InputType;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "password": hidden text input.
 */
public class FormEditPasswordFieldCell extends FormEditTextFieldCell {

    public FormEditPasswordFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Replaces the parent's capitalised text type.
        getEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
