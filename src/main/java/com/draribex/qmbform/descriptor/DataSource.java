package com.draribex.qmbform.descriptor;

/**
 * Supplies the options of a selector row.
 */
public interface DataSource {
    /**
     * Hands the loaded options to the given listener.
     */
    void loadData(DataSourceListener dataSourceListener);
}
