package com.draribex.qmbform.descriptor;

import java.util.Map;

/**
 * Base of every form item: a tag, a title and the cell config (appearance and colour keys read by
 * the cells).
 */
public class FormItemDescriptor {
    /**
     * Set by the newInstance factories of the subclasses.
     */
    protected String mTag;
    protected String mTitle;
    /**
     * May be null, and cells then apply no style.
     */
    private Map<String, Object> mCellConfig;

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Map<String, Object> getCellConfig() {
        return mCellConfig;
    }

    public void setCellConfig(Map<String, Object> cellConfig) {
        mCellConfig = cellConfig;
    }
}
