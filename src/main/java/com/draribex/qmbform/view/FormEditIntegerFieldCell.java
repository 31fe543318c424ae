/*
 * A text cell with a signed whole-number keyboard; what is typed is still stored as a String
 * value, not a number.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.text.InputType;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "integer": whole number input.
 */
public class FormEditIntegerFieldCell extends FormEditTextFieldCell {

    public FormEditIntegerFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Overrides the text type the parent's init set.
        getEditView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
