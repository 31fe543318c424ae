/*
 * Shows one report's details as a read-only form built from descriptors. A first section holds
 * reference, date, category, recent-activity and status rows. A customer image-grid section and an
 * operator image-grid section follow, each only when its photo list is non-empty. The ReportItem
 * is read from the fragment arguments in onCreateView, and the form is built in onActivityCreated
 * because it finds its ListView through the activity.
 */
package com.zaltator.tamesidebinscollection.Report.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.github.dkharrat.nexusdialog.FormController;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemPhoto;
import com.draribex.qmbform.CellViewFactory;
import com.draribex.qmbform.FormManager;
import com.draribex.qmbform.OnFormRowClickListener;
import com.draribex.qmbform.descriptor.FormDescriptor;
import com.draribex.qmbform.descriptor.FormItemDescriptor;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.SectionDescriptor;
import com.draribex.qmbform.descriptor.Value;

import java.util.HashMap;
import java.util.List;

public class Reports_ViewReport_TabBar_Details extends Fragment {
    private Handler mHandler = new Handler();
    private Context mContext;
    private ReportItem reportItem;
    private FormController formController;
    private FormDescriptor formDescriptor;
    private FormManager formManager;
    /**
     * Style map shared by every section and row; setupFormStyle fills it before any descriptor
     * uses it.
     */
    HashMap<String, Object> normalConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        Bundle args = getArguments();
        // The fragment must be created with arguments holding a ReportItem under "reportItem", as
        // Reports_ViewReport_TabBar supplies; getArguments() is null otherwise.
        reportItem = (ReportItem) args.getSerializable("reportItem");
        return inflater.inflate(R.layout.reports_viewreport_tabbar_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The form is built here, after the view exists, because setupView looks up the details
        // ListView through the activity.
        super.onActivityCreated(savedInstanceState);
        setupView();
    }


    protected void setupFormStyle() {
        // Six entries, matching the initial capacity; labels and values both use the accent
        // colour.
        normalConfig = new HashMap<>(6);
        normalConfig.put("FORM_APPEARANCE_SECTION", R.style.TextAppearance_Form_Section);
        normalConfig.put("FORM_APPEARANCE_TEXT_LABEL", R.style.TextAppearance_Form_Label);
        normalConfig.put("FORM_APPEARANCE_TEXT_VALUE", R.style.TextAppearance_Form_Value);
        normalConfig.put("FORM_APPEARANCE_BUTTON", R.style.TextAppearance_Form_Button);
        normalConfig.put("FORM_COLOR_LABEL", R.color.colorAccent);
        normalConfig.put("FORM_COLOR_VALUE", R.color.colorAccent);
    }

    protected void setupView() {
        setupFormStyle();
        formDescriptor = FormDescriptor.newInstance();
        SectionDescriptor detailsSection = SectionDescriptor.newInstance(null);
        detailsSection.setCellConfig(normalConfig);

        // A non-null followedDateTime marks a followed report, which shows the follow reference,
        // the followed date and the first-reported date. Otherwise the report's own reference and
        // report date are shown. Both branches reuse the tags "reference" and "reported".
        if (reportItem.followedDateTime != null) {
            detailsSection.addRow(RowDescriptor.newInstance("reference", "detailInline", "Reference", new Value<String>(reportItem.customerFollowReference)));
            detailsSection.addRow(RowDescriptor.newInstance("followed", "detailInline", "Followed", new Value<String>(reportItem.followedDateTime)));
            detailsSection.addRow(RowDescriptor.newInstance("reported", "detailInline", "Reported", new Value<String>(reportItem.firstReported)));
        } else {
            detailsSection.addRow(RowDescriptor.newInstance("reference", "detailInline", "Report Reference", new Value<String>(reportItem.customerReportReference)));
            detailsSection.addRow(RowDescriptor.newInstance("reported", "detailInline", "Reported", new Value<String>(reportItem.reportDateTime)));
        }
        detailsSection.addRow(RowDescriptor.newInstance("category", "detailInline", "Category", new Value<String>(reportItem.categoryLabel)));
        detailsSection.addRow(RowDescriptor.newInstance("activity", "detailInline", "Recent Activity", new Value<String>(reportItem.recentActivityMessage)));
        // With at least one history entry the status row uses the indicator cell type. For
        // example, three entries give "detailInlineIndicator", while zero entries or a null list
        // give "detailInline".
        detailsSection.addRow(RowDescriptor.newInstance("status", ((reportItem.actionHistory != null) && (reportItem.actionHistory.size() > 0)) ? "detailInlineIndicator" : "detailInline", "Status", new Value<String>(reportItem.currentStatus)));
        formDescriptor.addSection(detailsSection);

        if ((reportItem.photos != null) && (reportItem.photos.size() > 0)) {
            SectionDescriptor imageSection = SectionDescriptor.newInstance(null);
            imageSection.setCellConfig(normalConfig);
            imageSection.setTitle("Your Images");
            // Registers the imageGrid row type with the shared CellViewFactory so the form can
            // build image-grid cells; the operator section registers it too, so either section
            // alone is enough.
            CellViewFactory.getInstance().setRowTypeMap("imageGrid", Reports_ViewReport_TabBar_Details_ImageGrid.class);
            // The whole photo list becomes the row's value, and the grid cell casts it back to an
            // ArrayList of ReportItemPhoto.
            imageSection.addRow(RowDescriptor.newInstance("customerImages", "imageGrid", null, new Value<List<ReportItemPhoto>>(reportItem.photos)));
            formDescriptor.addSection(imageSection);
        }

        if ((reportItem.opPhotos != null) && (reportItem.opPhotos.size() > 0)) {
            SectionDescriptor imageSection = SectionDescriptor.newInstance(null);
            imageSection.setCellConfig(normalConfig);
            imageSection.setTitle("Operator Images");
            CellViewFactory.getInstance().setRowTypeMap("imageGrid", Reports_ViewReport_TabBar_Details_ImageGrid.class);
            imageSection.addRow(RowDescriptor.newInstance("operatorImages", "imageGrid", null, new Value<List<ReportItemPhoto>>(reportItem.opPhotos)));
            formDescriptor.addSection(imageSection);
        }

        // Runs after every section has been added, so all rows, image rows included, are disabled
        // and styled in a single pass.
        for (SectionDescriptor section : formDescriptor.getSections()) {
            for (RowDescriptor row : section.getRows()) {
                row.setDisabled(true);
                row.setCellConfig(normalConfig);
                // Only the status row is clickable, and only when there is history to show
                if ((row.getTag() == "status") && (reportItem.actionHistory != null) && (reportItem.actionHistory.size() > 0)) {
                    row.setDisabled(false);
                    row.setOnFormRowClickListener(new OnFormRowClickListener() {
                        @Override
                        public void onFormRowClick(FormItemDescriptor rowDescriptor) {
                            // The history screen receives the same ReportItem as a Serializable
                            // extra and iterates its actionHistory.
                            Intent intent = new Intent(mContext, Reports_ViewReport_TabBar_Details_ActionHistory.class);
                            intent.putExtra("reportItem", reportItem);
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        // The lookup goes through the activity, so it returns the first view with this id anywhere
        // in the activity's hierarchy.
        ListView detailsView = getActivity().findViewById(R.id.reportItemDetails);
        formManager = new FormManager();
        formManager.setup(formDescriptor, detailsView, getActivity());
    }
}
