/*
 * Puts an EditText beside the title and keeps it in step with the row: update copies the row's
 * value into the field, and a watcher added afterwards copies each edit back through
 * onValueChanged. Subclasses change only the input type in init, which runs before update attaches
 * the watcher.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.Value;

/**
 * Editable single-line text row. Each edit stores the text as the row's value.
 */
public class FormEditTextFieldCell extends FormTitleFieldCell {
    private EditText mEditView;
    private TextWatcher mTextWatcher;

    public FormEditTextFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        mEditView = new EditText(getContext());
        mEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        addView(mEditView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    protected void update() {
        super.update();
        // Sets the text only when it differs, so equal text does not reset the cursor.
        if (!mEditView.getText().toString().equals(getValueText())) {
            mEditView.setText(getValueText());
        }
        // Disabled rows keep their value but cannot be edited.
        mEditView.setEnabled(!getRowDescriptor().getDisabled());
        applyStyle(mEditView, FORM_APPEARANCE_TEXT_VALUE, FORM_COLOR_VALUE);
        // Watched only from here on: input type changes in the subclasses' init reset the text
        if (mTextWatcher == null) {
            // The null check keeps a single watcher even if update runs again.
            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text equal to the stored value fires nothing; typing "b" after "a" stores
                    // Value("ab") and passes the listener the old Value("a").
                    if (!s.toString().equals(getValueText())) {
                        onValueChanged(new Value<>(s.toString()));
                    }
                }
            };
            mEditView.addTextChangedListener(mTextWatcher);
        }
    }

    private String getValueText() {
        Value<?> value = getRowDescriptor().getValue();
        // A missing value, or a null inside one, reads as "", matching an empty field.
        return value == null || value.getValue() == null ? "" : value.getValue().toString();
    }

    public EditText getEditView() {
        return mEditView;
    }
}
