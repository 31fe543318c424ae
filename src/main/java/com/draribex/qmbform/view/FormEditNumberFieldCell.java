/*
 * A text cell with a signed decimal keyboard; the entry is kept as a String value, so readers must
 * parse it.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.text.InputType;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "number": decimal number input.
 */
public class FormEditNumberFieldCell extends FormEditTextFieldCell {

    public FormEditNumberFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // The currency cell extends this one and swaps this type for an unsigned one.
        getEditView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
