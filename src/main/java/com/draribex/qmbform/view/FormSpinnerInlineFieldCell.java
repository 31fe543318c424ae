package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "selectorSpinnerInline": the choice under the label.
 */
public class FormSpinnerInlineFieldCell extends FormSpinnerFieldCell {

    public FormSpinnerInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        setInline();
    }
}
