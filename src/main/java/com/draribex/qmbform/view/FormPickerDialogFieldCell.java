package com.draribex.qmbform.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draribex.qmbform.descriptor.DataSource;
import com.draribex.qmbform.descriptor.DataSourceListener;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.Value;

import java.util.List;

/**
 * Shows the chosen option; a tap opens a dialog of the row's DataSource options, and choosing one
 * sets the row's value. A row without a DataSource has no options.
 */
public class FormPickerDialogFieldCell extends FormDetailTextFieldCell {

    public FormPickerDialogFieldCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        getDetailView().setHint("Select");
    }

    @Override
    public void onCellSelected() {
        DataSource dataSource = getRowDescriptor().getDataSource();
        if (dataSource == null) {
            return;
        }
        dataSource.loadData(new DataSourceListener() {
            @Override
            public void onDataSourceLoaded(final List<?> list) {
                CharSequence[] items = new CharSequence[list.size()];
                int checked = -1;
                for (int i = 0; i < list.size(); i++) {
                    items[i] = String.valueOf(list.get(i));
                    if (getRowDescriptor().getValue() != null && list.get(i).equals(getRowDescriptor().getValue().getValue())) {
                        checked = i;
                    }
                }
                String title = getRowDescriptor().getTitle() != null ? getRowDescriptor().getTitle() : getRowDescriptor().getSectionDescriptor().getTitle();
                new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onValueChanged(new Value<>(list.get(which)));
                                update();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }
}
