package com.draribex.qmbform.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;

import com.draribex.qmbform.descriptor.RowDescriptor;

/**
 * Editable multi-line text row.
 */
public class FormEditTextViewFieldCell extends FormEditTextFieldCell {

    public FormEditTextViewFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        getEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        getEditView().setMinLines(3);
        getEditView().setGravity(Gravity.TOP | Gravity.START);
    }
}
