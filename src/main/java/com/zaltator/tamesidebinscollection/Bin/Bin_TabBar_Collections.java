/*
 * Lists bin collections through Bin_TabBar_Collections_Adapter and keeps the list current. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, stops the
 * pull-to-refresh spinner and redraws the list whenever BROADCAST_BINCOLLECTION_RECEIVER is
 * received. A pull starts ManagerBin's cache check, and onResume forces a fetch when the required
 * settings exist but the store is empty.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltator.tamesidebinscollection.R;

public class Bin_TabBar_Collections extends ListFragment {

    SwipeRefreshLayout pullToRefresh;

    /**
     * Bound to the looper of the thread that constructs the fragment; the receiver posts its UI
     * work through it.
     */
    Handler mHandler = new Handler();
    BroadcastReceiver binCollectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The spinner and adapter may not exist yet when a broadcast arrives, so both
                    // are checked before use.
                    if (pullToRefresh != null) {
                        if (pullToRefresh.isRefreshing()) {
                            pullToRefresh.setRefreshing(false);
                        }
                    }
                    Bin_TabBar_Collections_Adapter adapter = (Bin_TabBar_Collections_Adapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the fragment rather than its view, so broadcasts can arrive while no
        // view exists; the matching unregister in onDestroy must stay paired with this call.
        this.getContext().registerReceiver(binCollectionReceiver, new IntentFilter(ManagerBin.BROADCAST_BINCOLLECTION_RECEIVER));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setListAdapter(new Bin_TabBar_Collections_Adapter(this.getContext()));
        return inflater.inflate(R.layout.bins_tabbar_collections, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in the whole activity rather than this fragment's view, so it finds the first
        // view with that id anywhere in the activity.
        pullToRefresh = (SwipeRefreshLayout) this.getActivity().findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until the receiver turns it off.
                pullToRefresh.setRefreshing(true);
                ManagerBin.getInstance().checkCacheForNewData();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ManagerBin.getInstance().hasRequiredSettings(this.getContext())) {
            // An empty store with settings present forces a fetch; when settings are missing
            // nothing is requested.
            if (ManagerBin.getInstance().binDataStore.count() == 0) {
                ManagerBin.getInstance().binDataStore.clear();
                ManagerBin.getInstance().forceFetchData();
            }
        }
    }

    @Override
    public void onDestroy() {
        this.getContext().unregisterReceiver(binCollectionReceiver);
        super.onDestroy();
    }
}
