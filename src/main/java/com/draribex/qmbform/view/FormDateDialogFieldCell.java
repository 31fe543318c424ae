package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row types "date" and "datePicker": shows the date value as text.
 */
public class FormDateDialogFieldCell extends FormDetailTextFieldCell {

    /**
     * The date is shown through toString(), with no format applied.
     */
    public FormDateDialogFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
