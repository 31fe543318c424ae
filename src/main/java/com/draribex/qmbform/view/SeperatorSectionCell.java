package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "sectionSeperator": a row with only its title.
 */
public class SeperatorSectionCell extends FormTitleFieldCell {

    public SeperatorSectionCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }
}
