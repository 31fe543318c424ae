package com.draribex.qmbform.descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of rows. Rows may be added after the section is added to the form.
 */
public class SectionDescriptor extends FormItemDescriptor {
    private List<RowDescriptor> mRows = new ArrayList<>();
    private FormDescriptor mFormDescriptor;

    public static SectionDescriptor newInstance(String tag) {
        SectionDescriptor section = new SectionDescriptor();
        section.mTag = tag;
        return section;
    }

    public void addRow(RowDescriptor row) {
        // The back link is set first, because FormBaseCell.onValueChanged walks from row to
        // section to form.
        row.setSectionDescriptor(this);
        mRows.add(row);
    }

    public List<RowDescriptor> getRows() {
        // Live list. Rows added after the form is shown appear only after FormManager.updateRows.
        return mRows;
    }

    public FormDescriptor getFormDescriptor() {
        return mFormDescriptor;
    }

    void setFormDescriptor(FormDescriptor formDescriptor) {
        mFormDescriptor = formDescriptor;
    }
}
