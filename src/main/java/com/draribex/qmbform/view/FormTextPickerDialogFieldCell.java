package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "textPickerDialog": picks from the row's options.
 */
public class FormTextPickerDialogFieldCell extends FormPickerDialogFieldCell {

    public FormTextPickerDialogFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
