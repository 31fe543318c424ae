/*
 * An inline detail cell whose value text is shown as parsed HTML.
 */
package com.draribex.qmbform.view;

import android.content.Context;

import androidx.core.text.HtmlCompat;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Row type "htmlVertical": the value, read as HTML, under the label.
 */
public class FormDetailHtmlTextVerticalFieldCell extends FormDetailTextInlineFieldCell {

    public FormDetailHtmlTextVerticalFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void update() {
        super.update();
        // Must follow super.update, which sets the plain text that this reparses: a value
        // "<b>Hi</b>" ends as a bold "Hi".
        getDetailView().setText(HtmlCompat.fromHtml(getDetailView().getText().toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
