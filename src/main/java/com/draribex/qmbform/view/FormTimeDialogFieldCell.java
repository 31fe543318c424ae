package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "time": shows the time value as text.
 */
public class FormTimeDialogFieldCell extends FormDetailTextFieldCell {

    public FormTimeDialogFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
