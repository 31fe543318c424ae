package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "external": a button row; its click listener opens what it links to.
 */
public class FormExternalButtonFieldCell extends FormButtonFieldCell {

    public FormExternalButtonFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
