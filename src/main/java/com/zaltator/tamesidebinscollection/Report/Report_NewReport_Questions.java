/*
 * Builds a question form for one section of the new report's category, chosen by selectedForm, and
 * turns each field of that section into a form section with at most one row. The menu's
 * next-question item runs saveAnswers. It clears earlier highlighting, validates the form and
 * tints each section that holds an invalid row. Only when everything passes does it copy the row
 * values back into the shared field objects, and only then does ManagerReport move on.
 * setSelectedForm must be called before the view is created, because setupForm reads selectedForm
 * to pick the section.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltator.tamesidebinscollection.Misc.WordsCapitalizer;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFieldValues;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFormFields;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFormSection;
import com.draribex.qmbform.FormManager;
import com.draribex.qmbform.annotation.validators.BlankStringValidator;
import com.draribex.qmbform.descriptor.DataSource;
import com.draribex.qmbform.descriptor.DataSourceListener;
import com.draribex.qmbform.descriptor.FormDescriptor;
import com.draribex.qmbform.descriptor.OnFormRowValueChangedListener;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.RowValidationError;
import com.draribex.qmbform.descriptor.SectionDescriptor;
import com.draribex.qmbform.descriptor.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Report_NewReport_Questions extends Report_NewReport {

    /**
     * Index into the category's form sections; it is unboxed in the range check in setupForm, so
     * it must be set before onCreateView runs.
     */
    private Integer selectedForm;
    public void setSelectedForm(Integer selectedForm) {this.selectedForm = selectedForm;}

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Inherited fields set before any view is built, giving this step its own menu resource
        // and heading.
        menuId = R.menu.menu_next_question;
        title = "Questions";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_next_question) {
            // The flow moves on only when saveAnswers reports a valid form; otherwise the user
            // stays here with the invalid sections tinted. The super call below runs in either
            // case.
            if (saveAnswers()) {
                ManagerReport.getInstance().newReportMoveNext(this, null, selectedForm);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.reports_newreport_questions, container, false);
        // formList has to be found before setupForm, because FormManager.setup binds the form to
        // this list.
        formList = view.findViewById(R.id.formList);

        setupToolbar();
        setupForm();

        return view;
    }

    ListView formList;
    HashMap<String, Object> normalConfig;
    HashMap<String, Object> validationConfig;

    private FormDescriptor formDescriptor;
    private FormManager formManager;

    /**
     * Puts every section and row back on normalConfig, so tinting left by an earlier failed save
     * does not linger on sections that are now valid.
     */
    protected void resetFormValidationErrors() {
        for (SectionDescriptor section: formDescriptor.getSections()) {
            section.setCellConfig(normalConfig);
            for (RowDescriptor row: section.getRows()) {
                row.setCellConfig(normalConfig);
            }
        }
    }

    protected boolean saveAnswers() {
        resetFormValidationErrors();
        // Validity is read before any tinting. Each row error below marks its whole section with
        // validationConfig, so a section with two bad rows ends up tinted the same as one with
        // one.
        Boolean formIsValid = formDescriptor.isValid(getContext());
        for (RowValidationError error: formDescriptor.getFormValidation(getContext()).getRowValidationErrors()) {
            SectionDescriptor section = error.getRowDescriptor().getSectionDescriptor();
            section.setCellConfig(validationConfig);
        }
        // updateRows redraws the list so the new cell configs show.
        formManager.updateRows();
        if (formIsValid) {
            for (ReportFormFields field: ManagerReport.getInstance().newReportCategory.form.sections.get(selectedForm).fields) {
                // Rows the user never set have no value and clear the field: the fields are shared
                // with the cached categories, so an earlier report's answer would otherwise be sent.
                field.answer = (String) formDescriptor.getFormValues().get(field.fieldId);
            }
        }
        return formIsValid;
    }

    protected void setupFormStyle() {
        // Sized for the six entries each map holds. The two maps differ only in the label and
        // value colours, where validationConfig uses a literal colour value instead of the
        // colorAccent resource.
        normalConfig = new HashMap<String, Object>(6);
        normalConfig.put("FORM_APPEARANCE_SECTION", R.style.TextAppearance_Form_Section);
        normalConfig.put("FORM_APPEARANCE_TEXT_LABEL", R.style.TextAppearance_Form_Label);
        normalConfig.put("FORM_APPEARANCE_TEXT_VALUE", R.style.TextAppearance_Form_Value);
        normalConfig.put("FORM_APPEARANCE_BUTTON", R.style.TextAppearance_Form_Button);
        normalConfig.put("FORM_COLOR_LABEL", R.color.colorAccent);
        normalConfig.put("FORM_COLOR_VALUE", R.color.colorAccent);

        validationConfig = new HashMap<String, Object>(6);
        validationConfig.put("FORM_APPEARANCE_SECTION", R.style.TextAppearance_Form_Section);
        validationConfig.put("FORM_APPEARANCE_TEXT_LABEL", R.style.TextAppearance_Form_Label);
        validationConfig.put("FORM_APPEARANCE_TEXT_VALUE", R.style.TextAppearance_Form_Value);
        validationConfig.put("FORM_APPEARANCE_BUTTON", R.style.TextAppearance_Form_Button);
        validationConfig.put("FORM_COLOR_LABEL", 0x90FF0000);
        validationConfig.put("FORM_COLOR_VALUE", 0x90FF0000);
    }

    protected void setupForm() {
        setupFormStyle();

        // A fresh descriptor is made each time the view is built, so sections from an earlier view
        // never carry over.
        formDescriptor = FormDescriptor.newInstance();

        ReportCategory category = ManagerReport.getInstance().newReportCategory;
        // Guards every step down to the chosen section's field list. If any link is null, the
        // index is past the end or the list is empty, no section is added, and FormManager is
        // still set up with an empty form.
        Boolean dataOK = (category != null && category.form != null && category.form.sections != null && selectedForm < category.form.sections.size() && category.form.sections.get(selectedForm) != null && category.form.sections.get(selectedForm).fields != null && category.form.sections.get(selectedForm).fields.size() > 0);
        if (dataOK) {
            for (ReportFormFields field : ManagerReport.getInstance().newReportCategory.form.sections.get(selectedForm).fields) {

                // Create Section
                SectionDescriptor section = SectionDescriptor.newInstance(field.fieldId);
                // Each field gets its own section named by its fieldId, so one section holds at
                // most one row.
                section.setCellConfig(normalConfig);

                // A Message field only becomes a section title and gets no row.
                if (field.fieldType.equals("Message")) {
                    section.setTitle(WordsCapitalizer.capitalizeEveryWord(field.fieldMessage));
                    formDescriptor.addSection(section);

                } else {

                    // Input fields keep their message as it is, unlike Message fields, which are
                    // capitalized word by word.
                    section.setTitle(field.fieldMessage);

                    // Create Field
                    RowDescriptor row = null;
                    // Any fieldType other than these three leaves row null. Such a field adds no
                    // section at all, because addSection is only reached when a row exists.
                    if (field.fieldType.equals("SingleLineText")) {

                        row = RowDescriptor.newInstance(field.fieldId, "text");

                    } else if (field.fieldType.equals("MultiLineText")) {

                        row = RowDescriptor.newInstance(field.fieldId, "textView");

                    } else if (field.fieldType.equals("ListOfValues")) {

                        // Options are the display texts in list order; with no fieldValues the
                        // picker gets no data source.
                        row = RowDescriptor.newInstance(field.fieldId, "selectorPickerDialog");
                        // Check set options
                        if (field.fieldValues != null && field.fieldValues.size() > 0) {

                            final List<String> options = new ArrayList<>();
                            for (ReportFieldValues item : field.fieldValues) {
                                options.add(item.displayText);
                            }
                            DataSource dataSource = new DataSource() {
                                @Override
                                public void loadData(DataSourceListener dataSourceListener) {
                                    dataSourceListener.onDataSourceLoaded(options);
                                }
                            };
                            row.setDataSource(dataSource);

                        }
                        if (field.selectedIndex != null && field.fieldValues != null && field.fieldValues.size() > 0) {
                            // selectedIndex is 1-based
                            ReportFieldValues item = field.fieldValues.get(Integer.valueOf(field.selectedIndex) - 1);
                            row.setValue(new Value(item.displayText));
                        }

                    }

                    // Configure field
                    if (row != null) {

                        // Field validation?
                        if (field.required) {
                            // Required fields fail validation when blank, and that failure is what
                            // tints their section in saveAnswers.
                            row.addValidator(new BlankStringValidator());
                        }
                        if (field.validationMessage != null && field.validationRegex != null) {
                            if (field.validationMessage.length() > 0 && field.validationRegex.length() > 0) {
                            }
                        }

                        // Attach field to section
                        row.setCellConfig(normalConfig);
                        // The section is added before its row, but both are the same objects, so
                        // the row still ends up in the form.
                        formDescriptor.addSection(section);
                        section.addRow(row);

                    }
                }
            }
        }

        // Set up last, after every section is in the descriptor, so the list is built from the
        // complete form.
        formManager = new FormManager();
        formManager.setup(formDescriptor, formList, getActivity());
        formManager.setOnFormRowValueChangedListener(new OnFormRowValueChangedListener() {
            @Override
            public void onValueChanged(RowDescriptor rowDescriptor, Value<?> oldValue, Value<?> newValue) {

                String oldt = null, newt = null;
                if (oldValue != null) {
                    oldt = oldValue.getValue().toString();
                }
                if (newValue != null) {
                    newt = newValue.getValue().toString();
                }

            }
        });
    }

}
