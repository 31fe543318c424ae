/*
 * A text cell with a phone dial keyboard; no number format is checked, and the entry is stored as
 * text.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.text.InputType;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "phone": phone number input.
 */
public class FormEditPhoneFieldCell extends FormEditTextFieldCell {

    public FormEditPhoneFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Replaces the parent's text type.
        getEditView().setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
