/*
 * Shows a report's answers as a read-only form, building it in onActivityCreated. Each answer
 * becomes its own section, titled with the answer's field label, holding one disabled "textView"
 * row with the answer text. All sections and rows share one style map. FormManager then binds the
 * finished descriptor to a ListView looked up in the activity.
 */
package com.zaltator.tamesidebinscollection.Report.View;

import android.content.Context;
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
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemAnswer;
import com.draribex.qmbform.FormManager;
import com.draribex.qmbform.descriptor.FormDescriptor;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.SectionDescriptor;
import com.draribex.qmbform.descriptor.Value;

import java.util.HashMap;

public class Reports_ViewReport_TabBar_Questions extends Fragment {

    /**
     * Style settings shared by every section and row of the form.
     */
    HashMap<String, Object> normalConfig;
    private Handler mHandler = new Handler();
    private ReportItem reportItem;
    private FormManager formManager;
    private FormDescriptor formDescriptor;
    private FormController formController;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same "reportItem" argument key as the location tab; a missing arguments bundle throws
        // here.
        reportItem = (ReportItem)getArguments().getSerializable("reportItem");
        return inflater.inflate(R.layout.reports_viewreport_tabbar_questions, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The form is built here rather than in onCreateView because setupForm looks the list up
        // through the activity.
        setupForm();
    }

    protected void setupFormStyle() {
        // Capacity 6 rounds up to a table of 8 with a resize threshold of 6 (8 × 0.75), so the six
        // entries fit without a resize.
        normalConfig = new HashMap<String, Object>(6);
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

        for (ReportItemAnswer answer : reportItem.answers) {
            // Falls back to the raw text only when the decoded text is empty; a null decoded text
            // would throw on length().
            String answerText = answer.decodedAnswerText;
            if (answerText.length() == 0) {
                answerText = answer.rawAnswerText;
            }

            SectionDescriptor section = SectionDescriptor.newInstance(null);
            section.setCellConfig(normalConfig);
            section.setTitle(answer.fieldLabel);

            // "textView" maps to FormEditTextViewFieldCell in CellViewFactory's default map;
            // disabling the row keeps the answer read-only.
            RowDescriptor row = RowDescriptor.newInstance(null, "textView");
            row.setCellConfig(normalConfig);
            row.setDisabled(true);
            row.setValue(new Value<>(answerText));

            formDescriptor.addSection(section);
            section.addRow(row);
        }

        // Looked up in the activity's view hierarchy, not the fragment's returned view, so a view
        // with id formAnswers must be attached to the activity by now.
        ListView listView = (ListView) getActivity().findViewById(R.id.formAnswers);
        formManager = new FormManager();
        formManager.setup(formDescriptor, listView, getActivity());
    }
}
