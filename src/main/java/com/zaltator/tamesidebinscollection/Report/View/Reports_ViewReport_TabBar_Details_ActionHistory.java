/*
 * Lists a report's action history as a read-only form with one section per entry, titled with the
 * entry's date and holding a single detail row with its message. The ReportItem arrives in the
 * launching Intent. setupForm runs in onCreate after setContentView, because it looks up its
 * ListView in the inflated layout.
 */
package com.zaltator.tamesidebinscollection.Report.View;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.github.dkharrat.nexusdialog.FormController;
import com.zaltator.tamesidebinscollection.Misc.BaseActivity;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemActionHistory;
import com.draribex.qmbform.FormManager;
import com.draribex.qmbform.descriptor.FormDescriptor;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.SectionDescriptor;
import com.draribex.qmbform.descriptor.Value;

import java.util.HashMap;

public class Reports_ViewReport_TabBar_Details_ActionHistory extends BaseActivity {
    private ReportItem reportItem;
    private Context mContext;
    private FormController formController;
    private FormDescriptor formDescriptor;
    private FormManager formManager;
    HashMap<String, Object> normalConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_viewreport_tabbar_details_actionhistory);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The item comes from the details tab, and its actionHistory must be non-null because the
        // loop below iterates it directly.
        reportItem = (ReportItem) getIntent().getSerializableExtra("reportItem");
        setTitle("History");
        setupForm();
    }

    /**
     * These are the same six style entries the details tab uses, so history rows look the same.
     */
    protected void setupFormStyle() {
        normalConfig = new HashMap<>(6);
        normalConfig.put("FORM_APPEARANCE_SECTION", R.style.TextAppearance_Form_Section);
        normalConfig.put("FORM_APPEARANCE_TEXT_LABEL", R.style.TextAppearance_Form_Label);
        normalConfig.put("FORM_APPEARANCE_TEXT_VALUE", R.style.TextAppearance_Form_Value);
        normalConfig.put("FORM_APPEARANCE_BUTTON", R.style.TextAppearance_Form_Button);
        normalConfig.put("FORM_COLOR_LABEL", R.color.colorAccent);
        normalConfig.put("FORM_COLOR_VALUE", R.color.colorAccent);
    }

    protected void setupForm() {
        setupFormStyle();
        formDescriptor = FormDescriptor.newInstance();

        // Entries appear in list order, so two entries produce two sections, each with one
        // disabled row.
        for (ReportItemActionHistory action : reportItem.actionHistory) {
            SectionDescriptor section = SectionDescriptor.newInstance(null);
            section.setCellConfig(normalConfig);
            section.setTitle(action.actionDate);
            // The row has no tag and no title; its only content is the message set as its value.
            RowDescriptor rowDesc = RowDescriptor.newInstance(null, "detail");
            rowDesc.setCellConfig(normalConfig);
            rowDesc.setDisabled(true);
            rowDesc.setValue(new Value<String>(action.messageText));
            formDescriptor.addSection(section);
            section.addRow(rowDesc);
        }

        ListView actionHistoryView = (ListView) findViewById(R.id.actionHistory);
        formManager = new FormManager();
        formManager.setup(formDescriptor, actionHistoryView, this);
    }
}
