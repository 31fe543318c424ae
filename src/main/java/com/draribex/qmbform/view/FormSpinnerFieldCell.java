package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "selectorSpinner": picks from the row's options.
 */
public class FormSpinnerFieldCell extends FormPickerDialogFieldCell {

    public FormSpinnerFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
