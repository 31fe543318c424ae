package com.zaltator.tamesidebinscollection;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.zaltator.tamesidebinscollection.Bin.ManagerBin;
import com.zaltator.tamesidebinscollection.Message.ManagerMessage;
import com.zaltator.tamesidebinscollection.Misc.BaseActivity;
import com.zaltator.tamesidebinscollection.Report.ManagerReport;

/**
 * Starts the managers and holds what the screens share: whether this is a tablet, and the report
 * reference a message asked to open.
 */
public class App extends Application {

    private static Context appContext;

    public boolean isTablet;

    /**
     * Set before moving to the "reports" area; Reports_TabBar_Reports opens that report once its
     * list is loaded, then clears it.
     */
    public String systemReference;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        isTablet = BaseActivity.isXLargeScreen(this);

        ManagerMessage.getInstance().init(this);
        ManagerReport.getInstance().init(this);
        ManagerBin.getInstance().init(this);
    }

    /**
     * Opens an app area ("bins", "reports" or "messages") at the given tab by bringing Dashboard
     * back to the top with the area and index as extras. The fragment manager is not needed for
     * this, since Dashboard does the switching.
     */
    public void moveToAppArea(String systemId, Integer index, FragmentManager fm) {
        Intent intent = new Intent(this, Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("area", systemId);
        intent.putExtra("index", index == null ? 0 : index);
        startActivity(intent);
    }
}
