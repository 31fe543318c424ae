package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "selectorMultipleDialog": picks from the row's options.
 */
public class FormMultipleDialogFieldCell extends FormPickerDialogFieldCell {

    public FormMultipleDialogFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
