package com.draribex.qmbform;

import com.draribex.qmbform.descriptor.FormItemDescriptor;

/**
 * Told when an enabled row is tapped.
 */
public interface OnFormRowClickListener {
    /**
     * Receives the tapped RowDescriptor, typed as its base class.
     */
    void onFormRowClick(FormItemDescriptor rowDescriptor);
}
