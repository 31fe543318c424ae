package com.draribex.qmbform.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Read-only label over value, with a chevron at the right showing the row can be tapped.
 */
public class FormDetailTextInlineIndicatorFieldCell extends FormDetailTextInlineFieldCell {
    private TextView mIndicatorView;

    public FormDetailTextInlineIndicatorFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    /**
     * Moves the label and value into a vertical column beside the chevron.
     */
    @Override
    protected void init() {
        super.init();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        // The views must leave this cell before joining the column, because a view can have only
        // one parent.
        removeView(getTitleView());
        removeView(getDetailView());
        column.addView(getTitleView());
        column.addView(getDetailView());
        // Overrides any orientation set earlier, so the column and chevron sit side by side.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The column takes the spare width, and the chevron keeps its own size.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mIndicatorView = new TextView(getContext());
        mIndicatorView.setText("\u203A");
        mIndicatorView.setTextSize(28);
        addView(mIndicatorView);
    }

    @Override
    protected void update() {
        super.update();
        // Runs after super.update(), so the chevron matches the styled value colour.
        mIndicatorView.setTextColor(getDetailView().getCurrentTextColor());
    }
}
