package com.zaltator.tamesidebinscollection.Report;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zaltator.tamesidebinscollection.R;

/**
 * Tablet host of the new-report flow: a dialog with a toolbar that the current step sets up and a
 * holder the steps replace each other in, starting with the top-level categories.
 */
public class Dialog_Report_NewReport extends DialogFragment {

    Toolbar toolbar;

    public interface DialogListener {
        void onNewReportDismiss();
        void onNewReportReload();
    }
    /**
     * Told when the dialog closes. It may be null, and then nobody is told.
     */
    public DialogListener mDL;
    public void setListener(DialogListener dl){
        mDL = dl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_newreport_dialog, container, false);
        toolbar = view.findViewById(R.id.reports_newreport_dialog_toolbar);

        // Only on first creation, because after a restore the child fragment manager already holds
        // the steps.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.reports_newreport_dialog_holder, new Report_NewReport_Category(), "Report_NewReport_Category")
                    .commit();
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        super.onDismiss(d);

        if (mDL != null) {
            mDL.onNewReportDismiss();
        }
    }

    /**
     * Shows the next step in the holder; it is put on the back stack under the tag.
     */
    public void switchView(Fragment newView, String tag) {
        // The last two animations play when back pops this step, so the step slides out the way it
        // came in.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right)
                .replace(R.id.reports_newreport_dialog_holder, newView, tag)
                .addToBackStack(tag)
                .commit();
    }
}
