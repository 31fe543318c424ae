package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "booleanSwitch": shows the value as text.
 */
public class FormBooleanFieldCell extends FormDetailTextFieldCell {

    /**
     * The value text comes from toString(), so true shows as "true".
     */
    public FormBooleanFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
