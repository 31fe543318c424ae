/*
 * Adds a value TextView beside the title views and fills it from the row's value; this cell only
 * reads the row and never writes a value back.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.widget.TextView;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Read-only row: label and the row's value as text.
 */
public class FormDetailTextFieldCell extends FormTitleFieldCell {
    private TextView mDetailView;

    public FormDetailTextFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        mDetailView = new TextView(getContext());
        // Zero width with weight 1 lets the value take the width the title leaves.
        addView(mDetailView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    protected void update() {
        super.update();
        Object value = getRowDescriptor().getValue() == null ? null : getRowDescriptor().getValue().getValue();
        // A missing value, or a null inside one, shows as empty; Value(42) shows "42".
        mDetailView.setText(value == null ? "" : value.toString());
        applyStyle(mDetailView, FORM_APPEARANCE_TEXT_VALUE, FORM_COLOR_VALUE);
    }

    public TextView getDetailView() {
        return mDetailView;
    }
}
