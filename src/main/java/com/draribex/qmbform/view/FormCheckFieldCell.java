package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "booleanCheck": shows the value as text.
 */
public class FormCheckFieldCell extends FormBooleanFieldCell {

    /**
     * Same as a booleanSwitch row: the value is shown as text.
     */
    public FormCheckFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
