/*
 * Shows one level of the category filter for nearby reports as a list and records the user's
 * choice in the shared ManagerReport. Picking a category adds its id to the selection. If the
 * category has children of responseType 1, a new level opens; otherwise, or on the All row, the
 * selection completes. On tablets the first level is a blurred dialog and nested levels slide in
 * inside it through the child fragment manager. On phones each level lives in its own activity,
 * and results chain back as each one finishes.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;

import java.util.ArrayList;

public class Reports_TabBar_YourArea_Category_Filter extends DialogFragment {
    private String TAG = "FILTER";

    /**
     * Set by the creator before the view is built; when left null, the top-level filter categories
     * from ManagerReport are used.
     */
    public ArrayList<ReportCategory> reportCategories;
    public String title;
    /**
     * Marks the top level, which on tablets becomes the dialog and whose adapter labels row 0 All
     * Categories; onCreate reads it, so it must be set before the fragment is added.
     */
    public boolean isFirst;

    /**
     * Created only on tablets, so every lifecycle hook below checks it for null before use.
     */
    private BlurDialogEngine mBlurEngine;

    Handler mHandler  = new Handler();

    ListView lv;
    Reports_TabBar_YourArea_Category_Filter_Adapter fa;

    /**
     * Lets the creator hear when the dialog closes; onDismiss calls it after the blur engine has
     * been told.
     */
    public interface DialogListener {
        void onDismiss();
    }
    public DialogListener mDL;
    public void setListener(DialogListener dl){
        mDL = dl;
    }

    public Reports_TabBar_YourArea_Category_Filter() {
        isFirst = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App app = (App) getActivity().getApplication();
        // Only the first level on tablets shows as a dialog; the nested levels are laid out inside
        // its holder, and on phones each level is laid out inside its host activity.
        setShowsDialog(app.isTablet && isFirst);
        // Keeps the instance, and so the public fields set by the creator, across configuration
        // changes, since they are not saved in arguments.
        setRetainInstance(true);

        if(app.isTablet) {
            mBlurEngine = new BlurDialogEngine(getActivity());
            mBlurEngine.setBlurRadius(16);
            mBlurEngine.setDownScaleFactor(8.0f);
            mBlurEngine.setBlurActionBar(true);
            mBlurEngine.setUseRenderScript(false);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained instance comes back to a new activity after a rotation: the blur goes there.
        if (mBlurEngine != null) {
            mBlurEngine.onAttach(getActivity());
        }
    }

    @Override
    public void onDetach() {
        if (mBlurEngine != null) {
            mBlurEngine.onDetach();
        }
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface d) {
        super.onDismiss(d);

        if (mBlurEngine != null) {
            mBlurEngine.onDismiss();
        }

        if(mDL != null)
            mDL.onDismiss();
    }

    @Override
    public void onResume() {
        super.onResume();


        if (mBlurEngine != null) {
            // getRetainInstance is true from onCreate on, so the engine is always told the
            // instance is retained.
            mBlurEngine.onResume(getRetainInstance());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBlurEngine != null) {
            mBlurEngine.onDetach();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        App app = (App) getActivity().getApplication();
        if(app.isTablet) {
            inflater.inflate(R.menu.menu_cancel, menu);
        }
    }
    /**
     * Serves both the activity menu on phones and the toolbar listener on tablets. Home clears the
     * pending choice and goes back one level; cancel clears it and closes the whole dialog through
     * firstLevel. The two ids are checked separately, and every item still reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            ManagerReport.getInstance().filterClearCurrentSelection();
            getActivity().onBackPressed();
        }

        if (item.getItemId() == R.id.menu_item_cancel) {
            ManagerReport.getInstance().filterClearCurrentSelection();
            firstLevel().dismiss();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final App app = (App) getActivity().getApplication();

        View v = inflater.inflate(R.layout.reports_tabbar_yourarea_category_filter, container, false);

        // A null or an empty title both fall back to All Categories, so the top level needs no
        // title.
        if(title == null) {
            title = "All Categories";
        } else if(title.length() == 0){
            title = "All Categories";
        }

        // Tablets use the layout's own toolbar, which forwards item clicks to
        // onOptionsItemSelected and reports each one handled; phones set the host activity's title
        // and menu instead.
        if(app.isTablet){
            Toolbar t = (Toolbar)v.findViewById(R.id.toolbar_filter);
            t.setOnMenuItemClickListener(
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            onOptionsItemSelected(menuItem);
                            return true;
                        }
                    });
            t.inflateMenu(R.menu.menu_cancel);
            t.setTitle(title);
        } else {
            setHasOptionsMenu(true);
            getActivity().setTitle(title);
        }

        if(reportCategories == null){
            reportCategories = ManagerReport.getInstance().getCategoriesForFilter().categories;
        }
        // The adapter adds an All row at position 0, so list positions run one ahead of indices
        // into reportCategories.
        fa = new Reports_TabBar_YourArea_Category_Filter_Adapter(getContext());
        fa.setCategories(reportCategories);
        fa.isFirst = isFirst;

        lv = (ListView)v.findViewById(R.id.listViewFilter);
        lv.setAdapter(fa);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the "All" entry and completes the selection directly
                if(position > 0){
                    ReportCategory cat = (ReportCategory)fa.getItem(position);
                    if(cat != null){
                        // The id is added before checking for children, so both leaf and branch
                        // choices extend the selection.
                        ManagerReport.getInstance().filterAddCategoryIdToSelection(cat.categoryId);
                        ArrayList<ReportCategory> childCats = new ArrayList<ReportCategory>();

                        // Only children with responseType 1 form the next level. For example, a
                        // category with three children of which one has type 1 opens a level with
                        // that single row, while one with no type-1 children completes the
                        // selection below.
                        if(cat.categories != null && cat.categories.size() > 0) {
                            for(ReportCategory rc: cat.categories){
                                if(rc.responseType.intValue() == 1){
                                    childCats.add(rc);
                                }
                            }
                        }

                        if(childCats.size() > 0){
                            // The nested level goes on this fragment's child back stack under a
                            // tag built from the category id, so that level's firstLevel walks up
                            // to this dialog.
                            if(app.isTablet){
                                Reports_TabBar_YourArea_Category_Filter f = new Reports_TabBar_YourArea_Category_Filter();
                                f.reportCategories = childCats;
                                f.title = cat.displayText;
                                switchView(f, "Reports_TabBar_YourArea_Category_Filter_" + cat.categoryId);
                            } else {
                                // The child list goes as a Serializable extra under categories,
                                // with its title under title, and the result comes back to
                                // onActivityResult.
                                Intent i = new Intent(getContext(), Activity_Reports_TabBar_YourArea_Catregory_Filter.class);
                                i.putExtra("categories", childCats);
                                i.putExtra("title", cat.displayText);
                                startActivityForResult(i, 1);
                            }
                            // Returning here leaves the selection open until a deeper level
                            // completes or is cancelled.
                            return;
                        }
                    }
                }

                // Reached for the All row or for a category without type-1 children.
                ManagerReport.getInstance().filterSelectionCompleted();
                if(app.isTablet){
                    firstLevel().dismiss();
                } else {
                    // RESULT_OK tells the activity that opened this one that the choice is done.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

            }


        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }


    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * On tablets the level shown as the dialog: the nested levels lie inside the first level's
     * dialog, and closing it closes all.
     */
    private DialogFragment firstLevel() {
        DialogFragment first = this;
        while (!first.getShowsDialog()) {
            first = (DialogFragment) first.getParentFragment();
        }
        return first;
    }

    /**
     * Replaces the content of the holder view inside this fragment's layout with the next level,
     * animating a slide both ways. It adds the change to the child back stack under the given tag,
     * so back returns to this level.
     */
    public void switchView(Object newView, String tag){
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right)
                .replace(R.id.reports_newreport_dialog_holder, (Fragment)newView)
                .addToBackStack(tag)
                .commit();
    }
}
