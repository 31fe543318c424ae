package com.zaltator.tamesidebinscollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltator.tamesidebinscollection.Bin.Bin_TabBar;
import com.zaltator.tamesidebinscollection.Bin.ManagerBin;
import com.zaltator.tamesidebinscollection.Message.Activity_Messages;
import com.zaltator.tamesidebinscollection.Message.ManagerMessage;
import com.zaltator.tamesidebinscollection.Message.Messages;
import com.zaltator.tamesidebinscollection.Misc.BaseActivity;
import com.zaltator.tamesidebinscollection.Report.Activity_Reports_TabBar;
import com.zaltator.tamesidebinscollection.Report.Reports_TabBar;

/**
 * Launcher screen. Phones show the collections here and open the other areas as activities;
 * tablets keep the collections and Report It areas in the container and switch between them, with
 * Messages as a dialog.
 */
public class Dashboard extends BaseActivity {

    private App app;
    private String messagesBadge = "";

    BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            messagesBadge = intent.getStringExtra("badge");
            invalidateOptionsMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        app = (App) getApplication();

        Toolbar toolbar = findViewById(R.id.dashboard_detail_toolbar);
        setSupportActionBar(toolbar);

        messagesBadge = ManagerMessage.getInstance().badgeValue;
        registerReceiver(badgeReceiver, new IntentFilter(ManagerMessage.BROADCAST_BADGE_RECEIVER));

        if (savedInstanceState == null) {
            showArea("Bin_TabBar");
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(badgeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openAreaFromIntent(intent);
    }

    /**
     * A first start opens its area here, once the area fragments can show their tabs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        openAreaFromIntent(getIntent());
        ManagerBin.getInstance().checkCacheForNewDataFromStart();
    }

    /**
     * Opens the area App.moveToAppArea put in the intent; the extra is removed so it opens once.
     */
    protected void openAreaFromIntent(Intent intent) {
        String area = intent.getStringExtra("area");
        if (area == null) {
            return;
        }
        int index = intent.getIntExtra("index", 0);
        intent.removeExtra("area");

        if (area.equals("bins")) {
            ((Bin_TabBar) showArea("Bin_TabBar")).setIndex(index);
        } else if (area.equals("reports")) {
            if (app.isTablet) {
                ((Reports_TabBar) showArea("Reports_TabBar")).setIndex(index);
            } else {
                Intent reports = new Intent(this, Activity_Reports_TabBar.class);
                reports.putExtra("index", index);
                startActivity(reports);
            }
        } else if (area.equals("messages")) {
            openMessages();
        }
    }

    /**
     * Shows the area fragment with this tag in the container, adding it the first time, and hides
     * the other area. Detail screens opened over the areas are closed first.
     */
    protected Fragment showArea(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = fm.beginTransaction();
        for (String otherTag : new String[]{"Bin_TabBar", "Reports_TabBar"}) {
            Fragment other = fm.findFragmentByTag(otherTag);
            if (other != null && !otherTag.equals(tag)) {
                transaction.hide(other);
            }
        }

        Fragment area = fm.findFragmentByTag(tag);
        if (area == null) {
            area = tag.equals("Bin_TabBar") ? new Bin_TabBar() : new Reports_TabBar();
            transaction.add(R.id.dashboard_detail_container, area, tag);
        } else {
            transaction.show(area);
        }
        transaction.commit();
        // Run now so the area's tabs exist when a tab index is set next.
        fm.executePendingTransactions();
        return area;
    }

    protected void openMessages() {
        if (app.isTablet) {
            new Messages().show(getSupportFragmentManager(), "Messages");
        } else {
            startActivity(new Intent(this, Activity_Messages.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        // Phones show the collections on this screen only, so there is nothing to switch back to.
        menu.findItem(R.id.menu_item_collections).setVisible(app.isTablet);

        String title = "Messages";
        if (messagesBadge != null && messagesBadge.length() > 0) {
            title = title + " (" + messagesBadge + ")";
        }
        menu.findItem(R.id.menu_item_messages).setTitle(title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_collections) {
            showArea("Bin_TabBar");
        } else if (id == R.id.menu_item_report) {
            if (app.isTablet) {
                showArea("Reports_TabBar");
            } else {
                startActivity(new Intent(this, Activity_Reports_TabBar.class));
            }
        } else if (id == R.id.menu_item_messages) {
            openMessages();
        } else if (id == R.id.menu_item_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
