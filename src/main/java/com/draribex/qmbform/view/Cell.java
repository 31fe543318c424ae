package com.draribex.qmbform.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.draribex.qmbform.descriptor.FormItemDescriptor;

import java.util.Map;

/**
 * Base view of every form item. The constructor calls init() once, then update() to show the
 * item's state.
 */
public abstract class Cell extends LinearLayout {
    /** Cell config keys: FORM_APPEARANCE_* are style ids for setTextAppearance. */
    public static final String FORM_APPEARANCE_SECTION = "FORM_APPEARANCE_SECTION";
    public static final String FORM_APPEARANCE_TEXT_LABEL = "FORM_APPEARANCE_TEXT_LABEL";
    public static final String FORM_APPEARANCE_TEXT_VALUE = "FORM_APPEARANCE_TEXT_VALUE";
    public static final String FORM_APPEARANCE_BUTTON = "FORM_APPEARANCE_BUTTON";
    /** FORM_COLOR_* is a colour resource id or an ARGB colour. */
    public static final String FORM_COLOR_LABEL = "FORM_COLOR_LABEL";
    public static final String FORM_COLOR_VALUE = "FORM_COLOR_VALUE";

    private FormItemDescriptor mFormItemDescriptor;

    /**
     * init() and update() run here, before a subclass's constructor body and field initialisers.
     * Subclass views must therefore be created in init(), not in field initialisers.
     */
    public Cell(Context context, FormItemDescriptor formItemDescriptor) {
        super(context);
        mFormItemDescriptor = formItemDescriptor;
        init();
        update();
    }

    /**
     * Inflates getResource() into this cell when it names a layout; cells built in code return 0.
     */
    protected void init() {
        if (getResource() != 0) {
            // Attaches the inflated layout as children of this cell.
            inflate(getContext(), getResource(), this);
        }
    }

    /**
     * A layout resource id, or 0 for none.
     */
    protected abstract int getResource();

    /**
     * Runs after init(), so the views made there already exist.
     */
    protected abstract void update();

    /**
     * Called when the item's row is tapped.
     */
    public void onCellSelected() {
    }

    public FormItemDescriptor getFormItemDescriptor() {
        return mFormItemDescriptor;
    }

    /**
     * Applies the config's text appearance, then its colour, to a text view.
     */
    protected void applyStyle(TextView textView, String appearanceKey, String colorKey) {
        Map<String, Object> config = mFormItemDescriptor.getCellConfig();
        // Without a config, the text keeps its default look.
        if (config == null) {
            return;
        }
        // A value of any other type under a key is ignored.
        if (config.get(appearanceKey) instanceof Integer) {
            // The appearance is applied first so that an explicit colour overrides the
            // appearance's colour.
            TextViewCompat.setTextAppearance(textView, (Integer) config.get(appearanceKey));
        }
        if (config.get(colorKey) instanceof Integer) {
            int color = (Integer) config.get(colorKey);
            try {
                // The number is tried as a colour resource id first.
                color = ContextCompat.getColor(getContext(), color);
            } catch (Resources.NotFoundException e) {
                // Not a resource id: the number is the ARGB colour itself
            }
            textView.setTextColor(color);
        }
    }
}
