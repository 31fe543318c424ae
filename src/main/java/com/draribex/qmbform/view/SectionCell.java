package com.draribex.qmbform.view;

import android.content.Context;
import android.widget.TextView;

import com.draribex.qmbform.descriptor.SectionDescriptor;

/**
 * Section header: the section title in the section appearance and the label colour (so a section
 * given an error colour shows it). A section without a title shows only a small gap.
 */
public class SectionCell extends Cell {
    private TextView mTitleView;

    public SectionCell(Context context, SectionDescriptor sectionDescriptor) {
        super(context, sectionDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, 2 * padding, padding / 2);
        mTitleView = new TextView(getContext());
        addView(mTitleView);
    }

    @Override
    protected void update() {
        String title = getFormItemDescriptor().getTitle();
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null ? GONE : VISIBLE);
        applyStyle(mTitleView, FORM_APPEARANCE_SECTION, FORM_COLOR_LABEL);
    }

    @Override
    protected int getResource() {
        return 0;
    }
}
