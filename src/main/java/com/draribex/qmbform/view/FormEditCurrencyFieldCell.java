/*
 * A number cell that drops the sign flag, so the keyboard offers digits and a decimal point but no
 * minus.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.text.InputType;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "currency": unsigned decimal amount input.
 */
public class FormEditCurrencyFieldCell extends FormEditNumberFieldCell {

    public FormEditCurrencyFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Replaces the parent's type; the value is still stored as text.
        getEditView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
