/*
 * Runs the report feature: it caches the report category configuration from the web service,
 * tracks the category filter chosen for the map, steps through the new-report wizard and submits,
 * lists, deletes and follows reports. One shared instance holds all state. That state includes the
 * cached categories with their fetch time, the filter selections and newReportCategory, the report
 * being built, which each wizard step fills in and submitReport turns into a request.
 * newReportMoveNext picks the next step from the fragment that called it and ends at
 * newReportMoveEnd, which confirms the report and submits it on a worker thread. Network calls are
 * queued through the Retrofit interface and report back through the callback interfaces at the
 * end, and other screens learn of changes through broadcasts.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Misc.BitmapDataObject;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportAnswers;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategories;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportConfigRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportDeleteRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFollowJobRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFollowJobResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFormFields;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFormSection;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportInYourAreaPin;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportInYourAreaRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportInYourAreaResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportLocation;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportPhoto;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportProfile;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportSubmit;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportSubmitResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportUnfollowJobRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton with a private constructor, so getInstance is the only way to obtain it and every
 * screen shares the same report in progress and filter state.
 */
public class ManagerReport {
    /**
     * Action of every broadcast this class sends; the extra named message carries which change
     * happened, one of the two constants below.
     */
    public static String BROADCAST_REPORT_RECEIVER = "ManagerReport.Reports";
    /**
     * Sent as the message after a report is submitted successfully from the tablet dialog.
     */
    public static String BROADCAST_REPORT_RECEIVER_REFRESH = "ManagerReport.Reports.Refresh";
    /**
     * Sent as the message when a filter selection is completed.
     */
    public static String BROADCAST_REPORT_RECEIVER_REFRESHMAP = "ManagerReport.Reports.RefreshMap";

    /**
     * Request codes passed to startActivityForResult for each phone wizard step, one per step, so
     * the result handler can tell which step returned.
     */
    public static int ACTIVITY_CODE_PREAMBLE = 3;
    public static int ACTIVITY_CODE_SUBCATEGORY = 2;
    public static int ACTIVITY_CODE_CATEGORY = 1;
    public static int ACTIVITY_CODE_QUESTIONS = 5;
    public static int ACTIVITY_CODE_IMAGES = 4;
    public static int ACTIVITY_CODE_LOCATION = 6;

    /**
     * Category ids picked while the filter is being chosen, in the order picked; null until the
     * first id is added, and null again after clearing or completing.
     */
    public List<String> currentSelectedCategoriesForFilter;
    /**
     * The last completed filter selection; its final entry is what filterSelectedCategory returns.
     */
    public List<String> previouslySelectedCategoriesForFilter;

    private static ManagerReport instance = null;
    private Context _context;
    private SharedPreferences _sharedPref;
    private ManagerReportWebAPI.ManagerReportAPI _webAPI;
    /**
     * Cached configuration and the time it was stored; getCategories treats the pair as expired
     * once an hour has passed.
     */
    private ReportCategories _categories = null;
    private Date _categoriesLastFetched = null;

    /**
     * Sends one broadcast with the fixed action and the given text as its message extra, using the
     * context found by context().
     */
    private void broadcastMessage(String message){
        Intent intent = new Intent(BROADCAST_REPORT_RECEIVER);
        intent.putExtra("message", message);
        context().sendBroadcast(intent);
    }

    private ManagerReport(){}
    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static ManagerReport getInstance(){
        if (instance == null){
            instance = new ManagerReport();
        }
        return instance;
    }

    /**
     * Falls back to the application context when init has not supplied one.
     */
    private Context context(){
        if (_context == null){
            _context = App.getAppContext();
        }
        return _context;
    }
    /**
     * Created once from whichever context is current at first use; a later init does not replace
     * it.
     */
    private SharedPreferences sharedPref(){
        if (_sharedPref == null){
            _sharedPref = PreferenceManager.getDefaultSharedPreferences(context());
        }
        return _sharedPref;
    }
    /**
     * Builds the Retrofit service once from ManagerReportWebAPI's client and reuses it for every
     * request.
     */
    private ManagerReportWebAPI.ManagerReportAPI webAPI(){
        if(_webAPI == null){
            _webAPI = ManagerReportWebAPI.getClient().create(ManagerReportWebAPI.ManagerReportAPI.class);
        }
        return _webAPI;
    }

    /**
     * Replaces the context used for broadcasts and, if called before first use, for preferences.
     */
    public void init(Context context){
        _context = context;
    }

    //region Fetch and Save Categories
    public ReportCategories getCategories(){
        // Returns the cached configuration, or null when none is stored or it is at least 60
        // minutes old. Age is counted in whole minutes by integer division. For example, 3,599,999
        // ms gives 3599 s and then 59 min, so the cache is kept. 3,600,000 ms gives 60 min and
        // clears both fields, after which callers must call fetchCategories again.
        Date currentDate = new Date();

        if (_categoriesLastFetched == null){
            _categories = null;
        }
        else if (((currentDate.getTime() - _categoriesLastFetched.getTime()) / 1000 / 60) >= 60){
            _categories = null;
            _categoriesLastFetched = null;
        }

        return _categories;
    }
    /**
     * Builds a new list holding only top-level categories whose responseType equals 1;
     * subcategories are not searched. With no cached configuration the result is an empty list,
     * not null.
     */
    public ReportCategories getCategoriesForFilter(){
        ReportCategories reportCategories = new ReportCategories();
        reportCategories.categories = new ArrayList<>();

        ReportCategories rc = getCategories();
        if (rc != null){
            if (rc.categories != null){
                for(ReportCategory reportCategory : getCategories().categories) {
                    if (reportCategory.responseType.equals(1)) {
                        reportCategories.categories.add(reportCategory);
                    }
                }
            }
        }

        return reportCategories;
    }
    /**
     * Returns the last id of the completed selection, for example A1 from [A, A1], or null when no
     * selection exists or it is empty.
     */
    public String filterSelectedCategory(){
        if (previouslySelectedCategoriesForFilter != null){
            if (previouslySelectedCategoriesForFilter.size() > 0){
                return previouslySelectedCategoriesForFilter.get(previouslySelectedCategoriesForFilter.size() - 1);
            }
        }
        return null;
    }
    /**
     * True when the id appears anywhere in the completed selection, compared with equals; false
     * when no selection has been completed.
     */
    public boolean filterCategoryIsInPreviousSelection(String findCategory){
        if (previouslySelectedCategoriesForFilter != null){
            for (String previousCategory : previouslySelectedCategoriesForFilter){
                if (previousCategory.equals(findCategory)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * True when any direct child's categoryId is in the completed selection, so a parent can be
     * shown as selected through one of its children; grandchildren are not checked.
     */
    public boolean filterCategoryIsInPreviousSelectionOfChildren(ArrayList<ReportCategory> subs){
        if (subs != null){
            for (ReportCategory subCategory : subs){
                if (previouslySelectedCategoriesForFilter != null){
                    for (String previousCategory : previouslySelectedCategoriesForFilter){
                        if (subCategory.categoryId.equals(previousCategory)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Appends to the selection in progress, creating the list on first use; duplicates are kept.
     */
    public void filterAddCategoryIdToSelection(String categoryId){
        if (currentSelectedCategoriesForFilter == null){
            currentSelectedCategoriesForFilter = new ArrayList<>();
        }
        currentSelectedCategoriesForFilter.add(categoryId);
    }
    /**
     * Drops the selection in progress without touching the completed one.
     */
    public void filterClearCurrentSelection(){
        currentSelectedCategoriesForFilter = null;
    }
    /**
     * Hands the same in-progress list over as the completed selection, then resets the in-progress
     * reference so the next add starts a new list. Completing with nothing added stores null,
     * which the filter queries treat as no selection. Listeners are then told to refresh the map.
     */
    public void filterSelectionCompleted(){
        previouslySelectedCategoriesForFilter = currentSelectedCategoriesForFilter;
        currentSelectedCategoriesForFilter = null;

        broadcastMessage(BROADCAST_REPORT_RECEIVER_REFRESHMAP);
    }
    public void fetchCategories(final ManagerReportCallback callback){
        // The stored device token identifies the device; an empty string is sent when none has
        // been saved.
        String deviceToken = sharedPref().getString("deviceToken","");

        ReportConfigRequest reportConfigRequest = new ReportConfigRequest();
        reportConfigRequest.testMode = false;
        reportConfigRequest.deviceToken = deviceToken;

        webAPI().getConfig(reportConfigRequest).enqueue(new Callback<ReportCategories>() {
            @Override
            public void onResponse(Call<ReportCategories> call, Response<ReportCategories> response) {
               // Every HTTP response lands here, so the cache takes the body even when it is null.
               // The fetch time is set only for a non-empty list, so after a null body
               // getCategories still returns null.
               _categories = response.body();

                if (_categories != null){
                    if (_categories.categories.size() > 0){
                        _categoriesLastFetched = new Date();
                    }
                }

               // Reports success for any response reached here, including a null body; callers
               // that need the data should check getCategories.
               callback.onConfigSuccess();
            }

            @Override
            public void onFailure(Call<ReportCategories> call, Throwable t) {
                // Network or conversion failure: the cache keeps whatever it held before.
                call.cancel();

                callback.onConfigFailed();
            }
        });
    }
    //endregion
    //region Submit Report
    public ReportCategory newReportCategory;

    /**
     * Shorthands that pass null for the category and the form index. The Category step
     * dereferences the category and the Questions step the index, so those callers must use the
     * longer forms.
     */
    public void newReportMoveNext(Fragment frag){
        newReportMoveNext(frag, null);
    }
    public void newReportMoveNext(Fragment frag, ReportCategory category){
        newReportMoveNext(frag, category, null);
    }
    /**
     * Picks the wizard step after the one shown by frag, judged by its class. On tablets the next
     * step replaces the view in the parent Dialog_Report_NewReport; on phones a new activity is
     * started with that step's request code. The parent fragment is cast on both layouts but is
     * used only in tablet branches.
     */
    public void newReportMoveNext(Fragment frag, ReportCategory category, Integer reportFormIndex){
        Activity ac = frag.getActivity();
        Context context = frag.getContext();
        App app = (App) ac.getApplication();
        Dialog_Report_NewReport dialogReport = (Dialog_Report_NewReport) frag.getParentFragment();

        if (frag instanceof Report_NewReport_Category) {
            // The chosen category is cloned into newReportCategory; later steps read and fill that
            // field, not the category passed in.
            if (category != null){
                ManagerReport.getInstance().newReportCategory = (ReportCategory)category.clone();
            }

            // A category with a non-empty app link leaves the wizard for another area of the app,
            // closing the tablet dialog first.
            if (category.appLinkSystemId != null){
                if (category.appLinkSystemId.length() > 0){
                    Log.i("AppLink", "Moving to " + category.appLinkSystemId + " with index: " + category.appLinkSystemIndex);

                    if (app.isTablet){
                        dialogReport.dismiss();
                    }
                    app.moveToAppArea(category.appLinkSystemId, category.appLinkSystemIndex, frag.getChildFragmentManager());
                    return;
                }
            }

            // Steps are tried in a fixed order, each returning once taken: app link, preamble,
            // subcategories, then questions or images. A category with both a preamble and
            // subcategories shows the preamble first; the preamble step then returns here and goes
            // on to the subcategories.
            if (category.preamble != null) {
                if (category.preamble.length() > 0) {
                    if (app.isTablet) {
                        dialogReport.switchView(new Report_NewReport_Preamble(), "Report_NewReport_Preamble");
                    } else {
                        ac.startActivityForResult(new Intent(context, Activity_Report_NewReport_Preamble.class), ACTIVITY_CODE_PREAMBLE);
                    }
                    return;
                }
            }

            // Subcategories open another category list. Picking one re-enters this branch with the
            // child, which replaces newReportCategory.
            if (category.categories != null) {
                if (category.categories.size() > 0) {
                    if (app.isTablet) {
                        Report_NewReport_Category sub = new Report_NewReport_Category();
                        sub.setCategories(category.categories);
                        dialogReport.switchView(sub, sub.getClass().getSimpleName());
                    } else {
                        Intent moveTo = new Intent(context, Activity_Report_NewReport_Category.class);
                        moveTo.putExtra("categories", category.categories);
                        ac.startActivityForResult(moveTo, ACTIVITY_CODE_SUBCATEGORY);
                    }
                    return;
                }
            }

            // photoQuestion 1 skips the image step and goes straight to the questions; any other
            // value shows the image step.
            if (category.photoQuestion == 1) {
                askQustions(frag, context, app, dialogReport);
            } else {
                if (app.isTablet) {
                    dialogReport.switchView(new Report_NewReport_Image(), "Report_NewReport_Image");
                } else {
                    ac.startActivityForResult(new Intent(context, Activity_Report_NewReport_Image.class), ACTIVITY_CODE_IMAGES);
                }
            }
        }

        if (frag instanceof Report_NewReport_Preamble){
            // No category is passed from the preamble, so the clone stored by the Category step is
            // used. The subcategory view tag here appends its categoryId, unlike the Category
            // branch.
            ReportCategory currentCategory = ManagerReport.getInstance().newReportCategory;

            if (currentCategory.categories != null) {
                if (currentCategory.categories.size() > 0) {
                    if (app.isTablet) {
                        Report_NewReport_Category sub = new Report_NewReport_Category();
                        sub.setCategories(currentCategory.categories);
                        dialogReport.switchView(sub, sub.getClass().getSimpleName() + currentCategory.categoryId);
                    } else {
                        Intent moveTo = new Intent(context, Activity_Report_NewReport_Category.class);
                        moveTo.putExtra("categories", currentCategory.categories);
                        ac.startActivityForResult(moveTo, ACTIVITY_CODE_SUBCATEGORY);
                    }
                    return;
                }
            }

            if (currentCategory.photoQuestion == 1) {
                askQustions(frag, context, app, dialogReport);
            } else {
                if (app.isTablet) {
                    dialogReport.switchView(new Report_NewReport_Image(), "Report_NewReport_Image");
                } else {
                    ac.startActivityForResult(new Intent(context, Activity_Report_NewReport_Image.class), ACTIVITY_CODE_IMAGES);
                }
            }
        }

        if (frag instanceof Report_NewReport_Image){
            // When photoQuestion is 3, a null or empty photo list shows an alert and keeps the
            // user on this step; otherwise the questions or location step follows. The size check
            // runs only when photos is non-null.
            if ((ManagerReport.getInstance().newReportCategory.photoQuestion == 3 &&
                    ManagerReport.getInstance().newReportCategory.photos == null) ||
                    (ManagerReport.getInstance().newReportCategory.photoQuestion == 3 && ManagerReport.getInstance().newReportCategory.photos.size() == 0)){

                AlertDialog.Builder missingPhotos = new AlertDialog.Builder(context);
                missingPhotos.setCancelable(true);
                missingPhotos.setTitle("Photos");
                missingPhotos.setMessage("Photos are required to submit a report for this category.");
                missingPhotos.setPositiveButton(android.R.string.ok, null);
                missingPhotos.create().show();
                return;
            }

            askQustions(frag, context, app, dialogReport);
        }

        if (frag instanceof Report_NewReport_Questions){
            // reportFormIndex is the zero-based section just answered and must be non-null here.
            // With three sections, index 2 gives 3 == size, so the location step or submission
            // follows. Index 0 or 1 opens section index+1, whose number goes into the view tag or
            // the form extra.
            if (reportFormIndex + 1 == ManagerReport.getInstance().newReportCategory.form.sections.size()){
                if (ManagerReport.getInstance().newReportCategory.askForReportLocation) {

                    if (app.isTablet) {
                        dialogReport.switchView(new Report_NewReport_Location(), "Report_NewReport_Location");
                    } else {
                        ac.startActivityForResult(new Intent(context, Activity_Report_NewReport_Location.class), ACTIVITY_CODE_LOCATION);
                    }
                }
                else{
                    newReportMoveEnd(frag,null,null);
                }
            }
            else{
                if (app.isTablet) {
                    Report_NewReport_Questions question = new Report_NewReport_Questions();
                    question.setSelectedForm(reportFormIndex + 1);
                    dialogReport.switchView(question, question.getClass().getSimpleName() + String.valueOf(reportFormIndex + 1));
                }
                else{
                    Intent moveTo = new Intent(context, Activity_Report_NewReport_Questions.class);
                    moveTo.putExtra("form", reportFormIndex + 1);
                    ac.startActivityForResult(moveTo, ACTIVITY_CODE_QUESTIONS);
                }
            }
        }
    }
    private void askQustions(Fragment frag, Context context, App app, Dialog_Report_NewReport dialogReport){
        // The context is cast to Activity for the phone path, so callers must pass an Activity's
        // context.
        Activity ac = (Activity)context;

        // With a form, the questions start at section 0; without one, the location step or
        // submission comes next directly.
        if (ManagerReport.getInstance().newReportCategory.form != null){
            if (app.isTablet){
                Report_NewReport_Questions question = new Report_NewReport_Questions();
                question.setSelectedForm(0);
                dialogReport.switchView(question, question.getClass().getSimpleName() + "0");

            }
            else{
                Intent moveTo = new Intent(context, Activity_Report_NewReport_Questions.class);
                moveTo.putExtra("form", 0);
                ac.startActivityForResult(moveTo, ACTIVITY_CODE_QUESTIONS);
            }
        }
        else{
            if (ManagerReport.getInstance().newReportCategory.askForReportLocation) {
                if (app.isTablet) {
                    dialogReport.switchView(new Report_NewReport_Location(), "Report_NewReport_Location");
                }
                else{
                    ac.startActivityForResult(new Intent(context, Activity_Report_NewReport_Location.class), ACTIVITY_CODE_LOCATION);
                }
            }
            else{
                newReportMoveEnd(frag,null,null);
            }
        }
    }
    /**
     * Confirms and submits the report in progress, then closes the wizard. Both location arguments
     * go straight into submitReport; the wizard passes null for both when the category does not
     * ask for a location.
     */
    public void newReportMoveEnd(final Fragment frag, ReportLocation reportLocation, ReportLocation userLocation){

        final Context context = frag.getContext();
        final Activity ac = frag.getActivity();
        final App app = (App)frag.getActivity().getApplication();

        // If there is no category in progress, for example because it was already submitted, the
        // activity is closed with RESULT_FIRST_USER.
        if (ManagerReport.getInstance().newReportCategory == null){
            ac.setResult(Activity.RESULT_FIRST_USER);
            ac.finish();
            return;
        }

        // A submission already running ignores further calls, so a second tap cannot send the
        // report twice. The flag is set when Submit is pressed and cleared only on failure.
        if (ManagerReport.getInstance().newReportCategory.isBeingSubmit){
            return;
        }

        // Both progress dialogs are built up front: loading shows while the payload is built, and
        // submitting shows once onSubmitStarting fires.
        final ProgressDialog loading = new ProgressDialog(context);
        loading.setCancelable(true);
        loading.setMessage("Building Report...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        final ProgressDialog submitting = new ProgressDialog(context);
        submitting.setCancelable(true);
        submitting.setMessage("Submitting Report...");
        submitting.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        final AlertDialog.Builder confirmReport = new AlertDialog.Builder(context);
        confirmReport.setCancelable(true);
        confirmReport.setTitle("Confirm");
        // The confirmation text comes from the category itself. Cancel leaves the flag unset, so
        // the step can be submitted again later.
        confirmReport.setMessage(ManagerReport.getInstance().newReportCategory.reportPreSendMessage);
        confirmReport.setNegativeButton("Cancel", null);
        confirmReport.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                // Set on the UI thread before any work starts, so repeated calls return early from
                // this point.
                ManagerReport.getInstance().newReportCategory.isBeingSubmit = true;

                loading.show();
                // submitReport encodes every photo before queuing the request, so it runs on a
                // worker thread; each callback therefore posts its UI work through runOnUiThread.
                new Thread(){
                    public void run(){
                        ManagerReport.getInstance().submitReport(reportLocation, userLocation, new ManagerReportSubmitCallback() {
                            @Override
                            public void onSubmitStarting() {
                                // Called from the worker thread once the payload is built,
                                // swapping the loading spinner for the submitting one.
                                ac.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading.dismiss();
                                        submitting.show();
                                    }
                                });
                            }

                            @Override
                            public void onSubmitSuccess() {
                                ac.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        submitting.dismiss();

                                        // Tablets close the dialog and broadcast a refresh; phones
                                        // finish the activity with RESULT_OK. By now submitReport
                                        // has already cleared newReportCategory.
                                        if (app.isTablet){
                                            Dialog_Report_NewReport dialog = (Dialog_Report_NewReport)frag.getParentFragment();
                                            dialog.dismiss();

                                            broadcastMessage(BROADCAST_REPORT_RECEIVER_REFRESH);
                                        }
                                        else{
                                            Activity_Report_NewReport act = (Activity_Report_NewReport)ac;
                                            act.shouldOverrideEndingAnimation = false;
                                            act.setResult(Activity.RESULT_OK);
                                            act.finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSubmitFailed(final String errorMessage) {
                                // Clearing the flag lets the user submit again from the same step.
                                ManagerReport.getInstance().newReportCategory.isBeingSubmit = false;

                                ac.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        submitting.dismiss();
                                        final AlertDialog.Builder report = new AlertDialog.Builder(context);

                                        report.setTitle("Report Submission")
                                                .setMessage("There was a problem submitting the report, try again shortly." +
                                                        " \n\nError: " +
                                                        errorMessage)
                                                .setPositiveButton(
                                                        "Try Again",
                                                        new DialogInterface.OnClickListener() {
                                                            // Try Again only closes the alert; the user stays on
                                                            // the step and resubmits by moving on again.
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        })
                                                .setNegativeButton(
                                                        "Cancel Report",
                                                        new DialogInterface.OnClickListener() {
                                                            // On tablets the report is a dialog over the
                                                            // Dashboard, so only the dialog closes.
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (app.isTablet) {
                                                                    ((Dialog_Report_NewReport) frag.getParentFragment()).dismiss();
                                                                    return;
                                                                }
                                                                // On phones the activity ends with
                                                                // RESULT_FIRST_USER, the same result used when no
                                                                // report is in progress.
                                                                ac.setResult(Activity.RESULT_FIRST_USER);
                                                                ac.finish();
                                                            }
                                                        }
                                                )
                                                .setIcon(R.mipmap.ic_launcher)
                                                .show();
                                    }
                                });
                            }
                        });
                    }
                }.start();
            }});
        confirmReport.create().show();
    }

    /**
     * Turns newReportCategory into a ReportSubmit and posts it, reporting through callback;
     * newReportCategory must be non-null. Everything up to enqueue, photo encoding included, runs
     * on the calling thread, and onSubmitStarting is called just before the request is queued.
     */
    public void submitReport(ReportLocation reportLocation, ReportLocation deviceLocation, final ManagerReportSubmitCallback callback){
        ReportSubmit reportSubmit = new ReportSubmit();
        reportSubmit.testMode = false;

        reportSubmit.reportLocation = reportLocation;
        if (deviceLocation != null){
            reportSubmit.deviceLocation = deviceLocation;
        }
        else{
            reportSubmit.deviceLocation = null;
        }

        // formId is sent only when the category has a form that carries an id; otherwise it is
        // null.
        if (ManagerReport.getInstance().newReportCategory.form != null){
            if (ManagerReport.getInstance().newReportCategory.form.formId != null){
                reportSubmit.formId = ManagerReport.getInstance().newReportCategory.form.formId;
            }
            else{
                reportSubmit.formId = null;
            }
        }
        else{ reportSubmit.formId = null; }

        reportSubmit.categoryId = ManagerReport.getInstance().newReportCategory.categoryId;
        reportSubmit.responseType = ManagerReport.getInstance().newReportCategory.responseType;

        // Collects answers from every field of every section and keeps only those with non-empty
        // text, so blank fields are left out rather than sent empty.
        if (ManagerReport.getInstance().newReportCategory.form != null){
            if (ManagerReport.getInstance().newReportCategory.form.sections != null){
                List<ReportAnswers> answersList = new ArrayList<>();

                for (ReportFormSection section : ManagerReport.getInstance().newReportCategory.form.sections){
                    for (ReportFormFields field : section.fields){
                        ReportAnswers answer = new ReportAnswers();
                        answer.fieldId = field.fieldId;
                        answer.answerText = field.answer;

                        if (answer.answerText != null) {
                            if (answer.answerText.length() > 0) {
                                answersList.add(answer);
                            }
                        }
                    }
                }

                if (answersList.size() > 0){
                    reportSubmit.answers = answersList;
                }
            }
        }
        // Whatever the form holds, answers is sent as a list, empty when nothing qualifies.
        if (reportSubmit.answers == null){
            reportSubmit.answers = new ArrayList<>();
        }

        // Each photo is tagged as PNG and its bitmap is passed to encodeToBase64 on the
        // ReportPhoto; the same empty-list rule applies as for answers.
        if (ManagerReport.getInstance().newReportCategory.photos != null){
            List<ReportPhoto> photoList = new ArrayList<>();

            for(BitmapDataObject photo : ManagerReport.getInstance().newReportCategory.photos){
                ReportPhoto photoSend = new ReportPhoto();
                photoSend.imageFormat = "image/png";
                photoSend.encodeToBase64(photo.getBitmap());
                photoList.add(photoSend);
            }

            if (photoList.size() > 0){
                reportSubmit.photos = photoList;
            }
        }
        if (reportSubmit.photos == null){
            reportSubmit.photos = new ArrayList<>();
        }

        // The profile pairs device details from Build with the saved name and address preferences;
        // missing preferences are sent as empty strings.
        reportSubmit.profile = new ReportProfile();
        reportSubmit.profile.deviceToken = sharedPref().getString("deviceToken","");

        // deviceModel joins manufacturer and device name with a space; devicePlatform adds the
        // numeric SDK level.
        reportSubmit.profile.deviceModel = Build.MANUFACTURER + " " + Build.DEVICE;
        reportSubmit.profile.devicePlatform = "Android SDK " + String.valueOf(android.os.Build.VERSION.SDK_INT);
        reportSubmit.profile.systemName = "Android";
        reportSubmit.profile.systemVersion = Build.VERSION.RELEASE;
        reportSubmit.profile.appVersion = "3.3.10";

        reportSubmit.profile.customerForename = sharedPref().getString("pref_report_forename","");
        reportSubmit.profile.customerSurname = sharedPref().getString("pref_report_surname","");

        reportSubmit.profile.addressID = sharedPref().getString("pref_address_uprn","");
        reportSubmit.profile.addressDescription = sharedPref().getString("pref_address_text","");

        callback.onSubmitStarting();
        // Any earlier submission still in flight is cancelled, and callSubmit then tracks this one
        // until its callback clears it.
        if (callSubmit != null){
            callSubmit.cancel();
        }

        callSubmit = webAPI().submitReport(reportSubmit);
        callSubmit.enqueue(new Callback<ReportSubmitResponse>() {
            @Override
            public void onResponse(Call<ReportSubmitResponse> call, Response<ReportSubmitResponse> response) {
                call.cancel();
                callSubmit = null;

                ReportSubmitResponse reportRes = response.body();

                // A response without a parsed body is treated as a failure with a generic message.
                if (reportRes == null){
                    callback.onSubmitFailed("An error has occurred.");
                    return;
                }

                // Status is trimmed and compared case-insensitively, so " SUCCESS " counts. Any
                // other status fails with the server's responseMessage.
                if (reportRes.reportStatus.trim().toLowerCase().equals("success".toLowerCase())){
                    // Clearing the report in progress before the callback makes a later
                    // newReportMoveEnd finish the activity instead of submitting again.
                    ManagerReport.getInstance().newReportCategory = null;

                    callback.onSubmitSuccess();
                }
                else{
                    callback.onSubmitFailed(reportRes.responseMessage);
                }
            }

            @Override
            public void onFailure(Call<ReportSubmitResponse> call, Throwable t) {
                call.cancel();
                callSubmit = null;

                // Throwable.getMessage can be null and is passed on as it is.
                callback.onSubmitFailed(t.getMessage());
            }
        });
    }
    /**
     * Request of the submission in flight, or null when none; submitReport uses it to cancel an
     * older one.
     */
    Call<ReportSubmitResponse> callSubmit = null;
    //endregion
    //region Fetch Reports
    public void fetchReports(final ManagerFetchReportsCallback callback){
        // Lists the device's own reports and the ones it follows, identified by the device token.
        // A response with no body counts as failure.
        ReportItemRequest request = new ReportItemRequest();
        request.deviceToken =sharedPref().getString("deviceToken","");
        request.testMode = false;

        webAPI().previousReports(request).enqueue(new Callback<ReportItemResponse>() {
            @Override
            public void onResponse(Call<ReportItemResponse> call, Response<ReportItemResponse> response) {
                if (response.body() != null){
                    ReportItemResponse reportRes = response.body();
                    callback.onSuccess(reportRes.reports, reportRes.followed);
                }
                else{
                    call.cancel();

                    callback.onFailed("An error has occurred.");
                }
            }

            @Override
            public void onFailure(Call<ReportItemResponse> call, Throwable t) {
                call.cancel();

                callback.onFailed(t.getMessage());
            }
        });
    }
    public void fetchReportsInYourArea(final ManagerInYourAreaCallback callback,ReportLocation requestLocation, String categoryFilter, String distanceFilter){
        // Asks for report pins near requestLocation; the category and distance filters are passed
        // to the service unchanged.
        ReportInYourAreaRequest request = new ReportInYourAreaRequest();
        request.deviceToken =sharedPref().getString("deviceToken","");
        request.testMode = false;

        request.categoryFilter = categoryFilter;
        request.distanceFilter = distanceFilter;

        request.requestLocation = requestLocation;

        webAPI().jobsNearMe(request).enqueue(new Callback<ReportInYourAreaResponse>() {
            @Override
            public void onResponse(Call<ReportInYourAreaResponse> call, Response<ReportInYourAreaResponse> response) {
                if (response.body() != null){
                    ReportInYourAreaResponse reportRes = response.body();
                    // Hands the response's pins to the callback unchanged; a missing body goes to
                    // onFailed instead.
                    callback.onSuccess(reportRes.pins);
                }
                else{
                    call.cancel();

                    callback.onFailed("An error has occurred.");
                }
            }

            @Override
            public void onFailure(Call<ReportInYourAreaResponse> call, Throwable t) {
                call.cancel();

                callback.onFailed(t.getMessage());
            }
        });
    }
    public void deleteReport(String reportId, final ManagerDeleteReportCallback callback){
        // Deletes by customer reference. On success the callback receives the service's
        // report-list response; failures carry no message.
        ReportDeleteRequest request = new ReportDeleteRequest();
        request.testMode = false;
        request.deviceToken =sharedPref().getString("deviceToken","");

        request.customerReportReference = reportId;

        webAPI().deleteJob(request).enqueue(new Callback<ReportItemResponse>() {
            @Override
            public void onResponse(Call<ReportItemResponse> call, Response<ReportItemResponse> response) {
                if (response.body() != null){
                    ReportItemResponse reportRes = response.body();
                    callback.onDeleteSuccess(reportRes);
                }
                else{
                    call.cancel();

                    callback.onDeleteFailed();
                }
            }

            @Override
            public void onFailure(Call<ReportItemResponse> call, Throwable t) {
                call.cancel();

                callback.onDeleteFailed();
            }
        });
    }
    public void updateFollowing(String reportId, Boolean following, final ManagerUpdatingFollowingCallback callback){
        // following must be non-null because it is unboxed. Following sends reportId as issueGuid
        // with a full device profile. Unfollowing sends it as customerFollowReference with only
        // the device token, so the same parameter fills a different field in each direction.
        if (following){
            ReportFollowJobRequest request = new ReportFollowJobRequest();
            request.testMode = false;

            request.issueGuid = reportId;

            request.profile = new ReportProfile();
            request.profile.deviceToken = sharedPref().getString("deviceToken","");
            request.profile.deviceModel = Build.MANUFACTURER + " " + Build.DEVICE;
            request.profile.devicePlatform = "Android SDK " + String.valueOf(android.os.Build.VERSION.SDK_INT);
            request.profile.systemName = "Android";
            request.profile.systemVersion = Build.VERSION.RELEASE;

            webAPI().followJob(request).enqueue(new Callback<ReportFollowJobResponse>() {
                @Override
                public void onResponse(Call<ReportFollowJobResponse> call, Response<ReportFollowJobResponse> response) {
                    if (response.body() != null){
                        ReportFollowJobResponse reportRes = response.body();
                        callback.onFollowSuccess(reportRes);
                    }
                    else{
                        call.cancel();

                        callback.onFailed();
                    }
                }

                @Override
                public void onFailure(Call<ReportFollowJobResponse> call, Throwable t) {
                    call.cancel();

                    callback.onFailed();
                }
            });
        }
        else{
            ReportUnfollowJobRequest request = new ReportUnfollowJobRequest();
            request.testMode = false;
            request.deviceToken =sharedPref().getString("deviceToken","");

            request.customerFollowReference = reportId;

            webAPI().unfollowJob(request).enqueue(new Callback<ReportItemResponse>() {
                @Override
                public void onResponse(Call<ReportItemResponse> call, Response<ReportItemResponse> response) {
                    if (response.body() != null){
                        ReportItemResponse reportRes = response.body();
                        callback.onUnfollowSuccess(reportRes);
                    }
                    else{
                        call.cancel();

                        callback.onFailed();
                    }
                }

                @Override
                public void onFailure(Call<ReportItemResponse> call, Throwable t) {
                    call.cancel();

                    callback.onFailed();
                }
            });
        }
    }
    //endregion

    public Bitmap resizeBitmap(Bitmap bitmap, int size){
        // Scales so the longer side equals size while the other keeps the aspect ratio, truncated
        // to int. For 4000x3000 and size 1000, the ratio 0.25 gives 1000x750. Square and portrait
        // images take the else branch, so 3000x3000 gives 1000x1000. Filtering is off, and a null
        // bitmap returns null.
        if (bitmap == null) return null;

        int newHeight = size;
        int newWidth = size;

        if (bitmap.getWidth() > bitmap.getHeight()){
            float ratio = (float) size / bitmap.getWidth();
            newHeight = (int) (ratio * bitmap.getHeight());
        }
        else{
            float ratio = (float) size / bitmap.getHeight();
            newWidth = (int) (ratio * bitmap.getWidth());
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    //region Request signing
    public String generateAuthorisationHeader(String url){
        String hostUrl = "https://lite.tameside.gov.uk";
        String path = url;

        // Strips the service host, in either https or http form, so only the path and any query
        // remain; a URL on another host is hashed whole.
        path = path.replace(hostUrl, "");
        path = path.replace("http://lite.tameside.gov.uk", "");

        String deviceToken =sharedPref().getString("deviceToken","");

        // The hashed phrase joins the device token, a fixed app identifier and the path with
        // hyphens, so each request path gets its own access code.
        String phrase = deviceToken + "-com.justappltd.TamesideBins-" + path;
        String token = sha512(phrase);

        // The header value names the scheme and puts the hex digest in quotes.
        return "Tameside AccessCode=\"" + token + "\"";
    }

    /**
     * Returns the lowercase hex SHA-512 of the string's bytes in the platform default charset: 64
     * digest bytes become 128 characters. If the algorithm cannot be found, the input comes back
     * unchanged.
     */
    private static String sha512(String base) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (digest != null){
            byte[] hash = digest.digest(base.getBytes());
            StringBuilder hexString = new StringBuilder();

            for (byte aHash : hash) {
                // %02x keeps leading zeros, so byte 0x0a becomes 0a and each byte adds exactly two
                // characters.
                String hex = String.format("%02x", aHash);
                hexString.append(hex);
            }

            base = hexString.toString();
        }

        return base;
    }
    //endregion

    //region Callbacks
    interface ManagerReportSubmitCallback{
        /**
         * onSubmitStarting comes from the thread that called submitReport; success and failure
         * come from the Retrofit callback.
         */
        void onSubmitStarting();
        void onSubmitSuccess();
        void onSubmitFailed(String message);
    }
    interface ManagerReportCallback {
        /**
         * Success fires for any HTTP response, even one without a body; failure fires only when
         * the request did not complete.
         */
        void onConfigSuccess();
        void onConfigFailed();
    }
    interface ManagerFetchReportsCallback{
        /**
         * Receives the response's reports and followed lists unchanged.
         */
        void onSuccess(ArrayList<ReportItem> previousReports, ArrayList<ReportItem> followedReports);
        void onFailed(String message);
    }
    interface ManagerInYourAreaCallback{
        void onSuccess(ArrayList<ReportInYourAreaPin> pins);
        void onFailed(String message);
    }
    interface ManagerDeleteReportCallback{
        /**
         * Delete failures carry no message, unlike the fetch callbacks.
         */
        void onDeleteSuccess(ReportItemResponse response);
        void onDeleteFailed();
    }
    interface ManagerUpdatingFollowingCallback{
        /**
         * Only the success method matching the direction chosen in updateFollowing is called; both
         * directions share onFailed.
         */
        void onFollowSuccess(ReportFollowJobResponse response);
        void onUnfollowSuccess(ReportItemResponse response);
        void onFailed();
    }
    //endregion
}
