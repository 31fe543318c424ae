/*
 * Maps row-type strings to form cell classes and builds cell views from form descriptors by
 * reflection. One shared instance is created lazily by getInstance, and its constructor fills the
 * map with the built-in row types. Callers can add or replace entries, either on the shared
 * instance through the static addFormRowDescriptor or on a given instance through setRowTypeMap.
 * createViewForFormItemDescriptor turns a section descriptor into a SectionCell. It turns a row
 * descriptor into an instance of the class registered for its row type, using "detail" when the
 * type has no entry. Because the constructor is public, other instances can exist, and each has
 * its own map that static registrations do not reach.
 */
package com.draribex.qmbform;

import android.content.Context;
import android.util.Log;

import com.draribex.qmbform.descriptor.FormItemDescriptor;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.SectionDescriptor;
import com.draribex.qmbform.view.Cell;
import com.draribex.qmbform.view.FormBaseCell;
import com.draribex.qmbform.view.FormBooleanFieldCell;
import com.draribex.qmbform.view.FormButtonFieldCell;
import com.draribex.qmbform.view.FormButtonInlineFieldCell;
import com.draribex.qmbform.view.FormCheckFieldCell;
import com.draribex.qmbform.view.FormDateDialogFieldCell;
import com.draribex.qmbform.view.FormDateInlineFieldCell;
import com.draribex.qmbform.view.FormDetailHtmlTextVerticalFieldCell;
import com.draribex.qmbform.view.FormDetailTextFieldCell;
import com.draribex.qmbform.view.FormDetailTextInlineFieldCell;
import com.draribex.qmbform.view.FormDetailTextInlineIndicatorFieldCell;
import com.draribex.qmbform.view.FormEditCurrencyFieldCell;
import com.draribex.qmbform.view.FormEditEmailFieldCell;
import com.draribex.qmbform.view.FormEditEmailInlineFieldCell;
import com.draribex.qmbform.view.FormEditHTMLTextViewFieldCell;
import com.draribex.qmbform.view.FormEditIntegerFieldCell;
import com.draribex.qmbform.view.FormEditIntegerInlineFieldCell;
import com.draribex.qmbform.view.FormEditNumberFieldCell;
import com.draribex.qmbform.view.FormEditNumberInlineFieldCell;
import com.draribex.qmbform.view.FormEditPasswordFieldCell;
import com.draribex.qmbform.view.FormEditPasswordInlineFieldCell;
import com.draribex.qmbform.view.FormEditPhoneFieldCell;
import com.draribex.qmbform.view.FormEditTextFieldCell;
import com.draribex.qmbform.view.FormEditTextInlineFieldCell;
import com.draribex.qmbform.view.FormEditTextViewFieldCell;
import com.draribex.qmbform.view.FormEditTextViewInlineFieldCell;
import com.draribex.qmbform.view.FormEditURLFieldCell;
import com.draribex.qmbform.view.FormExternalButtonFieldCell;
import com.draribex.qmbform.view.FormIntegerSliderFieldCell;
import com.draribex.qmbform.view.FormMultipleDialogFieldCell;
import com.draribex.qmbform.view.FormPickerDialogFieldCell;
import com.draribex.qmbform.view.FormPickerDialogVerticalFieldCell;
import com.draribex.qmbform.view.FormSpinnerFieldCell;
import com.draribex.qmbform.view.FormSpinnerInlineFieldCell;
import com.draribex.qmbform.view.FormTextPickerDialogFieldCell;
import com.draribex.qmbform.view.FormTimeDialogFieldCell;
import com.draribex.qmbform.view.FormTimeInlineFieldCell;
import com.draribex.qmbform.view.FormTitleFieldCell;
import com.draribex.qmbform.view.SectionCell;
import com.draribex.qmbform.view.SeperatorSectionCell;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Automatically create form cell views
 */
public class CellViewFactory {
    /**
     * Shared instance, created on the first getInstance call and returned unchanged afterwards.
     */
    private static CellViewFactory instance;
    /**
     * Row type to cell class; every class placed here needs a public constructor taking exactly
     * (Context, RowDescriptor), because that is the constructor createViewForFormItemDescriptor
     * looks up.
     */
    private HashMap<String, Class<? extends FormBaseCell>> mViewRowTypeMap = new HashMap<>();

    private static final String TAG = "CellViewFactory";

    /**
     * Lazy creation: the first call builds the instance with the default map, and later calls
     * return the same object, so registrations made through it persist.
     */
    public static CellViewFactory getInstance() {
        if ( instance == null ) {
            instance = new CellViewFactory();
        }
        return instance;
    }

    /**
     * Registers on the shared instance only; put replaces any class already stored under the same
     * row type. The parameter is a raw Class, so a class without the expected constructor is only
     * noticed at build time, as a logged NoSuchMethodException and a null cell.
     */
    public static void addFormRowDescriptor(String viewRowType, Class cls){
        CellViewFactory.getInstance().mViewRowTypeMap.put(viewRowType, cls);
    }

    /**
     * Several keys share one class: "name" and "detail" both give FormDetailTextFieldCell,
     * "nameVertical" and "detailInline" give the inline detail cell, and "date" and "datePicker"
     * give the date dialog cell.
     */
    public CellViewFactory() {

        mViewRowTypeMap.put("name", FormDetailTextFieldCell.class);
        mViewRowTypeMap.put("nameVertical", FormDetailTextInlineFieldCell.class);
        mViewRowTypeMap.put("detailInline", FormDetailTextInlineFieldCell.class);
        mViewRowTypeMap.put("detailInlineIndicator", FormDetailTextInlineIndicatorFieldCell.class);
        mViewRowTypeMap.put("detail", FormDetailTextFieldCell.class);
        mViewRowTypeMap.put("text", FormEditTextFieldCell.class);
        mViewRowTypeMap.put("textInline", FormEditTextInlineFieldCell.class);
        mViewRowTypeMap.put("textView", FormEditTextViewFieldCell.class);
        mViewRowTypeMap.put("textViewInline", FormEditTextViewInlineFieldCell.class);
        mViewRowTypeMap.put("booleanSwitch", FormBooleanFieldCell.class);
        mViewRowTypeMap.put("booleanCheck", FormCheckFieldCell.class);
        mViewRowTypeMap.put("button", FormButtonFieldCell.class);
        mViewRowTypeMap.put("buttonInline", FormButtonInlineFieldCell.class);
        mViewRowTypeMap.put("date", FormDateDialogFieldCell.class);
        mViewRowTypeMap.put("datePicker", FormDateDialogFieldCell.class);
        mViewRowTypeMap.put("dateInline", FormDateInlineFieldCell.class);
        mViewRowTypeMap.put("time", FormTimeDialogFieldCell.class);
        mViewRowTypeMap.put("timeInline", FormTimeInlineFieldCell.class);
        mViewRowTypeMap.put("number", FormEditNumberFieldCell.class);
        mViewRowTypeMap.put("numberInline", FormEditNumberInlineFieldCell.class);
        mViewRowTypeMap.put("currency", FormEditCurrencyFieldCell.class);
        mViewRowTypeMap.put("integer", FormEditIntegerFieldCell.class);
        mViewRowTypeMap.put("integerInline", FormEditIntegerInlineFieldCell.class);
        mViewRowTypeMap.put("phone", FormEditPhoneFieldCell.class);
        mViewRowTypeMap.put("url", FormEditURLFieldCell.class);
        mViewRowTypeMap.put("password", FormEditPasswordFieldCell.class);
        mViewRowTypeMap.put("passwordInline", FormEditPasswordInlineFieldCell.class);
        mViewRowTypeMap.put("email", FormEditEmailFieldCell.class);
        mViewRowTypeMap.put("emailInline", FormEditEmailInlineFieldCell.class);
        mViewRowTypeMap.put("textPickerDialog", FormTextPickerDialogFieldCell.class);
        mViewRowTypeMap.put("selectorSpinner", FormSpinnerFieldCell.class);
        mViewRowTypeMap.put("selectorSpinnerInline", FormSpinnerInlineFieldCell.class);
        mViewRowTypeMap.put("selectorPickerDialog", FormPickerDialogFieldCell.class);
        mViewRowTypeMap.put("selectorPickerDialogVertical", FormPickerDialogVerticalFieldCell.class);
        mViewRowTypeMap.put("selectorMultipleDialog", FormMultipleDialogFieldCell.class);
        mViewRowTypeMap.put("integerSlider", FormIntegerSliderFieldCell.class);
        mViewRowTypeMap.put("external", FormExternalButtonFieldCell.class);
        mViewRowTypeMap.put("htmlText", FormEditHTMLTextViewFieldCell.class);
        mViewRowTypeMap.put("sectionSeperator", SeperatorSectionCell.class);
        mViewRowTypeMap.put("htmlVertical", FormDetailHtmlTextVerticalFieldCell.class);
        mViewRowTypeMap.put("textTitle", FormTitleFieldCell.class);
    }

    /**
     * Returns null when the item is neither a section nor a row, or when creating the row cell
     * throws one of the four reflection exceptions caught below. Example: a row of type "foo" with
     * no map entry becomes "detail" and yields a FormDetailTextFieldCell.
     */
    public Cell createViewForFormItemDescriptor(Context context, FormItemDescriptor item) {
        Cell view = null;
        if ( item instanceof SectionDescriptor ) {
            view = new SectionCell(context, (SectionDescriptor) item);
        } else if ( item instanceof RowDescriptor ) {
            RowDescriptor row = (RowDescriptor) item;
            Class<? extends FormBaseCell> clazz;
            try {
                // A null row type also falls back to "detail", since containsKey(null) is false
                // unless a null key was registered.
                String rowType = row.getRowType();
                // Unknown row types fall back to the plain detail cell
                if ( !mViewRowTypeMap.containsKey(rowType) ) {
                    rowType = "detail";
                }
                clazz = mViewRowTypeMap.get(rowType);
                // getConstructor finds only public constructors whose parameter types match
                // exactly; a subclass-typed parameter does not match.
                Constructor<? extends FormBaseCell> constructor = clazz.getConstructor(Context.class, RowDescriptor.class);
                // Exceptions thrown inside the cell's own constructor arrive wrapped in
                // InvocationTargetException.
                view = constructor.newInstance(context, row);
            } catch (InstantiationException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        return view;
    }

    /**
     * Change or modify view row type map
     * @param rowType
     * @param clazz
     */
    public void setRowTypeMap ( String rowType, Class<? extends FormBaseCell> clazz){
        // Same effect as addFormRowDescriptor, but on this instance and limited to FormBaseCell
        // subclasses at compile time.
        this.mViewRowTypeMap.put(rowType, clazz);
    }

}
