package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "numberInline": the number field under the label.
 */
public class FormEditNumberInlineFieldCell extends FormEditNumberFieldCell {

    public FormEditNumberInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        // Comes after super.init(), so the number input type stays set.
        setInline();
    }
}
