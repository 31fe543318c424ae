package com.draribex.qmbform.descriptor;

import java.util.List;

/**
 * Receives the options a DataSource loaded.
 */
public interface DataSourceListener {
    /**
     * Gets the option list as loaded; its element type is open.
     */
    void onDataSourceLoaded(List<?> list);
}
