package com.zaltator.tamesidebinscollection.Report;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zaltator.tamesidebinscollection.R;

/**
 * Base of every new-report step. Subclasses set menuId and title in onCreate and call
 * setupToolbar from onCreateView; the "next" item moves the flow on.
 */
public class Report_NewReport extends Fragment {

    /**
     * Menu shown for this step; 0 means no menu.
     */
    protected int menuId = 0;
    protected String title;

    /**
     * Inside the tablet dialog the step owns the dialog's toolbar; on phones it uses the hosting
     * activity's title and options menu.
     */
    protected void setupToolbar() {
        // Null when the step sits directly in an activity, which selects the phone path below.
        Dialog_Report_NewReport dialog = (Dialog_Report_NewReport) getParentFragment();
        if (dialog != null) {
            Toolbar toolbar = dialog.toolbar;
            toolbar.setTitle(title);
            toolbar.getMenu().clear();
            if (menuId != 0) {
                toolbar.inflateMenu(menuId);
            }
            // Toolbar items take the same path as the activity's options menu on phones.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return onOptionsItemSelected(menuItem);
                }
            });
        } else {
            getActivity().setTitle(title);
            // Only steps with a menu ask for one, because onCreateOptionsMenu inflates menuId and
            // 0 is no menu.
            setHasOptionsMenu(menuId != 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(menuId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "next" item hands this step to ManagerReport, which decides what follows.
        if (item.getItemId() == R.id.menu_item_next) {
            ManagerReport.getInstance().newReportMoveNext(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
