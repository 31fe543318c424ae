/*
 * Adds nothing to the button cell, so it looks and takes taps exactly as a "button" row does.
 */
package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "buttonInline": a button row.
 */
public class FormButtonInlineFieldCell extends FormButtonFieldCell {

    public FormButtonInlineFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
