package com.draribex.qmbform.view;

import android.content.Context;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "button": its title in the button appearance; a tap goes to the row's click listener.
 */
public class FormButtonFieldCell extends FormTitleFieldCell {

    public FormButtonFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void update() {
        super.update();
        // Runs after super.update() so that the button appearance replaces the label style. With
        // no colour key, the title keeps its colour.
        applyStyle(getTitleView(), FORM_APPEARANCE_BUTTON, null);
    }
}
