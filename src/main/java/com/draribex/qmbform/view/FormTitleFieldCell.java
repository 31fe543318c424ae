package com.draribex.qmbform.view;

import android.content.Context;
import android.widget.TextView;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * A row showing its title as a label. Subclasses add their value view beside it; the "Inline"
 * subclasses turn the row vertical so the value sits under the label.
 */
public class FormTitleFieldCell extends FormBaseCell {
    private TextView mTitleView;

    public FormTitleFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding + padding / 3, padding, padding + padding / 3, padding);
        mTitleView = new TextView(getContext());
        mTitleView.setPadding(0, 0, padding, 0);
        addView(mTitleView);
    }

    @Override
    protected void update() {
        String title = getRowDescriptor().getTitle();
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null ? GONE : VISIBLE);
        applyStyle(mTitleView, FORM_APPEARANCE_TEXT_LABEL, FORM_COLOR_LABEL);
    }

    @Override
    protected int getResource() {
        return 0;
    }

    /**
     * Puts the views after the label under it, full width.
     */
    protected void setInline() {
        setOrientation(VERTICAL);
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public TextView getTitleView() {
        return mTitleView;
    }
}
