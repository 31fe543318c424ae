/*
 * Flattens a FormDescriptor into one list of items, each section followed by its rows, and serves
 * that list to a ListView through an adapter built in setup. Each item's cell is made once through
 * CellViewFactory and kept in a map, and the list is told not to recycle views, so a cell stays
 * bound to its item. A tap on an enabled row goes first to its cell, then to the row's click
 * listener. setup must run before updateRows or setOnFormRowValueChangedListener, since it sets
 * the descriptor and adapter they use.
 */
package com.draribex.qmbform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.draribex.qmbform.descriptor.FormDescriptor;
import com.draribex.qmbform.descriptor.FormItemDescriptor;
import com.draribex.qmbform.descriptor.OnFormRowValueChangedListener;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.SectionDescriptor;
import com.draribex.qmbform.view.Cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a form in a ListView: each section's header cell followed by its row cells. Each item keeps
 * its one cell, so edit fields are not rebuilt while the list lays out.
 */
public class FormManager {
    private FormDescriptor mFormDescriptor;
    private Activity mActivity;
    /**
     * Flat list the adapter indexes into: sections A (rows r1, r2) and B (r3) give [A, r1, r2, B,
     * r3], positions 0 to 4.
     */
    private List<FormItemDescriptor> mItems = new ArrayList<>();
    /**
     * Built cells keyed by descriptor object; updateRows clears it so every cell is built again.
     */
    private HashMap<FormItemDescriptor, Cell> mCells = new HashMap<>();
    private BaseAdapter mAdapter;

    public void setup(FormDescriptor formDescriptor, ListView listView, Activity activity) {
        mFormDescriptor = formDescriptor;
        mActivity = activity;
        buildItems();
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Cells are kept per item, so the list must not hand them to other positions.
             */
            @Override
            public int getItemViewType(int position) {
                // With this type the ListView does not recycle the view, so getView relies on its
                // own cache.
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }

            @Override
            public boolean areAllItemsEnabled() {
                // False makes the ListView ask isEnabled for each position.
                return false;
            }

            /**
             * Section headers and disabled rows take no clicks.
             */
            @Override
            public boolean isEnabled(int position) {
                FormItemDescriptor item = mItems.get(position);
                return item instanceof RowDescriptor && !((RowDescriptor) item).getDisabled();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FormItemDescriptor item = mItems.get(position);
                Cell cell = mCells.get(item);
                // A cell is built only the first time its item is shown; later calls return the
                // same object.
                if (cell == null) {
                    cell = CellViewFactory.getInstance().createViewForFormItemDescriptor(mActivity, item);
                    mCells.put(item, cell);
                }
                return cell;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because isEnabled lets clicks reach row positions only.
                RowDescriptor row = (RowDescriptor) mItems.get(position);
                ((Cell) view).onCellSelected();
                // The cell reacts first, then the row's own listener, if one is set.
                if (row.getOnFormRowClickListener() != null) {
                    row.getOnFormRowClickListener().onFormRowClick(row);
                }
            }
        });
    }

    private void buildItems() {
        // Cleared first so a second call does not append every item twice.
        mItems.clear();
        for (SectionDescriptor section : mFormDescriptor.getSections()) {
            // Each section goes in as its header item, even when it has no rows.
            mItems.add(section);
            mItems.addAll(section.getRows());
        }
    }

    /**
     * Rebuilds the cells, so changed cell configs and added rows show.
     */
    public void updateRows() {
        buildItems();
        // Without clearing, the kept cells would still show their old config and layout.
        mCells.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void setOnFormRowValueChangedListener(OnFormRowValueChangedListener listener) {
        mFormDescriptor.setOnFormRowValueChangedListener(listener);
    }
}
