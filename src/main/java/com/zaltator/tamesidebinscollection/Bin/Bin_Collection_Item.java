/*
 * Displays one bin collection entry as a compound LinearLayout: a title and up to four image
 * buttons inflated from bins_collection_view. A ManagerBinDataItem is attached through one of the
 * setters. refresh() then maps its sorted bin codes "1" to "6" onto the buttons, storing each
 * drawable id as the button's tag so the selection getters can turn it back into a code or a name.
 * The view has two interaction modes: whole-view click and long click forwarded to a delegate, or
 * per-button toggle selection enabled by setBinShortClick. setupLayoutForBins reads the visibility
 * and clickability those calls leave behind to arrange the two button rows.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Misc.Custom_TextView_Bold;
import com.zaltator.tamesidebinscollection.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Bin_Collection_Item extends LinearLayout {

    private Custom_TextView_Bold _title;
    private ImageButton _bin1;
    private ImageButton _bin2;
    private ImageButton _bin3;
    private ImageButton _bin4;

    private String _binTitle = "";
    private Context mContext;
    /**
     * Read only by setupLayoutForBins; when true and all four buttons are clickable, the rows are
     * stacked vertically whatever the bin count.
     */
    public boolean isOrderScreen = false;
    /**
     * The entry shown; while it is null, refresh leaves every button hidden and keeps the title
     * text unless a custom title is set.
     */
    public ManagerBinDataItem _binCollectionItem = null;

    /**
     * Shared by both click setters and read when a click happens, not when the listener is built,
     * so whichever setter ran last decides which delegate receives every callback.
     */
    private Delegate_View_BinCollection delegate;
    private LayoutInflater layoutInflater;

    /**
     * Callbacks for the two interaction modes: a click or long click on the whole item, and a tap
     * on one bin button after its selected state has been toggled.
     */
    public interface Delegate_View_BinCollection {
        void tappedBinCollection(View v);
        void tappedBinCollectionLong(View v);
        void tappedBinImageButton(View v);
    }

    /**
     * Each constructor inflates the layout before binding, because bindViews looks up the children
     * that the inflation adds.
     */
    public Bin_Collection_Item(Context c) {
        super(c);
        this.mContext = c;
        inflate();
        bindViews();
    }
    public Bin_Collection_Item(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.mContext = c;
        inflate();
        bindViews();
    }
    public Bin_Collection_Item(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        this.mContext = c;
        inflate();
        bindViews();
    }

    private void inflate() {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById on this view reaches them.
        layoutInflater.inflate(R.layout.bins_collection_view, this, true);
    }

    private void bindViews() {
        this._title = (Custom_TextView_Bold) findViewById(R.id.binTitle);
        this._bin1 = (ImageButton) findViewById(R.id.binView1);
        this._bin2 = (ImageButton) findViewById(R.id.binView2);
        this._bin3 = (ImageButton) findViewById(R.id.binView3);
        this._bin4 = (ImageButton) findViewById(R.id.binView4);
        // Everything starts non-clickable; the click setters enable it later, and the buttons'
        // clickable flags also choose the layout mode in setupLayoutForBins.
        this.setClickable(false);
        this._bin1.setClickable(false);
        this._bin2.setClickable(false);
        this._bin3.setClickable(false);
        this._bin4.setClickable(false);
    }

    /**
     * Builds a sentence naming the bins and the UK-formatted collection date, and expects at least
     * one code, since binTypes[0] is read without a check. With several codes the last gets "and
     * ", the one before it a trailing space and the rest a comma, so codes "1", "2", "3" give
     * "Black, Blue and Brown bins are being collected on " followed by the date.
     */
    private String binAlertMessage() {
        String message = "";
        String bins = "";
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.UK);
        String[] binTypes = this._binCollectionItem.BinsSorted();
        String dateStr = df.format(this._binCollectionItem.Date);

        if (binTypes.length > 1) {
            for (int i = 0; i < binTypes.length; i++) {
                String binName = "";
                if (binTypes[i].equalsIgnoreCase("1")) { binName="Black"; }                 // Black Bin
                if (binTypes[i].equalsIgnoreCase("2")) { binName="Blue"; }                  // Blue Bin
                if (binTypes[i].equalsIgnoreCase("3")) { binName="Brown"; }                 // Brown Bin
                if (binTypes[i].equalsIgnoreCase("4")) { binName="Green"; }                 // green Bin
                if (binTypes[i].equalsIgnoreCase("5")) { binName="Black Recycling"; }       // Black recycling Bin
                if (binTypes[i].equalsIgnoreCase("6")) { binName="Green Refuse"; }          // Green refuse bin
                if (i == binTypes.length - 1) {
                    bins += "and " + binName;
                } else if (i == binTypes.length - 2) {
                    bins += binName + " ";
                } else {
                    bins += binName + ", ";
                }
            }
        } else {
            if (binTypes[0].equalsIgnoreCase("1")) { bins += "Black"; }
            if (binTypes[0].equalsIgnoreCase("2")) { bins += "Blue"; }
            if (binTypes[0].equalsIgnoreCase("3")) { bins += "Brown"; }
            if (binTypes[0].equalsIgnoreCase("4")) { bins += "Green"; }
            if (binTypes[0].equalsIgnoreCase("5")) { bins += "Black Recycling"; }
            if (binTypes[0].equalsIgnoreCase("6")) { bins += "Green Refuse"; }
        }
        // Plural wording when more than one code is present, singular otherwise.
        if (binTypes.length > 1) {
            message = bins + " bins are being collected on " + dateStr + ".";
        } else {
            message = bins + " bin is being collected on " + dateStr + ".";
        }
        return message;
    }

    /**
     * Returns the codes of the selected buttons in button order, decoded from the drawable id that
     * refresh stored as each tag. A selected button showing the fallback launcher image maps to no
     * code and is left out, so the list can be shorter than the number of selected buttons.
     */
    public ArrayList<String> getSelectionById() {
        ArrayList<String> binIds = new ArrayList<String>();
        String binTag = "";
        ArrayList<ImageButton> imageButtons = new ArrayList<ImageButton>();
        imageButtons.add(this._bin1);
        imageButtons.add(this._bin2);
        imageButtons.add(this._bin3);
        imageButtons.add(this._bin4);
        for(ImageButton imageButton : imageButtons) {
            if(imageButton.isSelected()) {
                // The tag is the Integer that refresh stored; unboxing relies on refresh having
                // set it for this button.
                int imageId = (int) imageButton.getTag();
                switch (imageId) {
                    case R.mipmap.black:
                        binTag = "1";
                        break;
                    case R.mipmap.blue:
                        binTag = "2";
                        break;
                    case R.mipmap.brown:
                        binTag = "3";
                        break;
                    case R.mipmap.green:
                        binTag = "4";
                        break;
                    case R.mipmap.black_recycling:
                        binTag = "5";
                        break;
                    case R.mipmap.green_refuse:
                        binTag = "6";
                        break;
                    default: binTag = "";
                }
                if (binTag.length() > 0) {
                    binIds.add(binTag);
                }
            }
        }
        return binIds;
    }

    /**
     * Like getSelectionById but returns colour names; both black images give "Black" and both
     * green images give "Green", so selecting black and black_recycling yields ["Black", "Black"].
     */
    public ArrayList<String> getSelectionByName () {
        ArrayList<String> binNames = new ArrayList<String>();
        String binName = "";
        ArrayList<ImageButton> imageButtons = new ArrayList<ImageButton>();
        imageButtons.add(this._bin1);
        imageButtons.add(this._bin2);
        imageButtons.add(this._bin3);
        imageButtons.add(this._bin4);
        for(ImageButton imageButton : imageButtons) {
            if(imageButton.isSelected()) {
                int imageId = (int) imageButton.getTag();
                switch (imageId) {
                    case R.mipmap.black_recycling:
                    case R.mipmap.black:
                        binName = "Black";
                        break;
                    case R.mipmap.blue:
                        binName = "Blue";
                        break;
                    case R.mipmap.brown:
                        binName = "Brown";
                        break;
                    case R.mipmap.green_refuse:
                    case R.mipmap.green:
                        binName = "Green";
                        break;
                    default: binName = "";
                }
                if (binName.length() > 0) {
                    binNames.add(binName);
                }
            }
        }

        return binNames;
    }

    /**
     * Makes the whole item tappable and forwards clicks to the delegate; passing false installs a
     * null listener, which removes any earlier one.
     */
    public void setBinShortClickForView(Boolean isEnabled, Delegate_View_BinCollection d) {
        this.delegate = d;

        View.OnClickListener listener = null;
        if (isEnabled) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.tappedBinCollection(v);
                }
            };
        }
        setSoundEffectsEnabled(true);
        // A non-null listener also makes this view clickable again after bindViews turned that
        // off.
        setOnClickListener(listener);
    }

    /**
     * Same pattern for long presses; returning true consumes the press so no ordinary click
     * follows it.
     */
    public void setBinLongClickForView(Boolean isEnabled, final Delegate_View_BinCollection d) {
        this.delegate = d;

        OnLongClickListener listener = null;
        if (isEnabled) {
            listener = new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delegate.tappedBinCollectionLong(v);
                    return true;
                }
            };
        }
        setSoundEffectsEnabled(true);
        setOnLongClickListener(listener);
    }

    /**
     * Switches the four buttons into toggle-selection mode: each tap flips the button's selected
     * state, shows it at full opacity when selected and at 40 percent when not, then tells the
     * delegate. The buttons' clickable flags follow isEnabled and feed the layout choice, which is
     * why the layout is recomputed at the end.
     */
    public void setBinShortClick(Boolean isEnabled, Delegate_View_BinCollection d) {
        this.delegate = d;

        View.OnClickListener listener = null;
        if (isEnabled) {
            // Enabling starts every button dimmed, matching the unselected look used by the
            // listener.
            this._bin1.setAlpha(0.4f);
            this._bin2.setAlpha(0.4f);
            this._bin3.setAlpha(0.4f);
            this._bin4.setAlpha(0.4f);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        v.setAlpha(1.0f);
                    } else {
                        v.setAlpha(0.4f);
                    }
                    delegate.tappedBinImageButton(v);
                }
            };
        }
        this._bin1.setOnClickListener(listener);
        this._bin2.setOnClickListener(listener);
        this._bin3.setOnClickListener(listener);
        this._bin4.setOnClickListener(listener);
        this._bin1.setClickable(isEnabled);
        this._bin2.setClickable(isEnabled);
        this._bin3.setClickable(isEnabled);
        this._bin4.setClickable(isEnabled);
        setupLayoutForBins();
    }

    /**
     * On tablets a details fragment replaces the content of dashboard_detail_container with slide
     * animations and goes on the back stack, so Back returns to the list; this path needs the
     * context to be an AppCompatActivity. On phones a separate activity is started with the entry
     * passed as the "binItem" extra.
     */
    public void showCollectionDetails() {
        if ((((App) getContext().getApplicationContext()).isTablet)) {
            Bin_Collection_Details details = new Bin_Collection_Details();
            details.setCollectionItem(_binCollectionItem);
            ((AppCompatActivity) this.mContext).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right).
                    replace(R.id.dashboard_detail_container, details).addToBackStack(null).commit();
        } else {
            Intent intent = new Intent(this.mContext, Activity_Bin_Collection_Details.class);
            // The activity is started only when the intent resolves to one; otherwise the tap does
            // nothing.
            if (intent.resolveActivity(this.mContext.getPackageManager()) != null) {
                intent.putExtra("binItem", this._binCollectionItem);
                this.mContext.startActivity(intent);
            }
        }
    }

    /**
     * Clears every button's selection and restores the dimmed look without changing listeners or
     * clickability.
     */
    public void resetSelection() {
        this._bin1.setAlpha(0.4f);
        this._bin2.setAlpha(0.4f);
        this._bin3.setAlpha(0.4f);
        this._bin4.setAlpha(0.4f);
        this._bin1.setSelected(false);
        this._bin2.setSelected(false);
        this._bin3.setSelected(false);
        this._bin4.setSelected(false);
    }

    public void setBinCollectionItem(ManagerBinDataItem binCollectionItem) {
        this._binCollectionItem = binCollectionItem;
        // Clearing the custom title makes refresh show the formatted date instead.
        this._binTitle = "";
        refresh();
    }

    public void setBinCollectionItemWithTitle(ManagerBinDataItem binCollectionItem, String binTitle) {
        this._binCollectionItem = binCollectionItem;
        this._binTitle = binTitle;
        refresh();
    }

    /**
     * Hides the title but keeps whatever custom title was set earlier.
     */
    public void setBinCollectionItemToReport(ManagerBinDataItem binCollectionItem) {
        this._binCollectionItem = binCollectionItem;
        this._title.setVisibility(GONE);
        refresh();
    }

    /**
     * Hides all buttons, then reveals one per non-empty code from BinsSorted in order, so empty
     * codes leave no gaps and codes after the fourth shown are dropped. Each button gets its image
     * and the same drawable id as its tag, which the selection getters decode.
     */
    public void refresh() {
        this._bin1.setVisibility(GONE);
        this._bin2.setVisibility(GONE);
        this._bin3.setVisibility(GONE);
        this._bin4.setVisibility(GONE);
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.UK);
        // A custom title wins; otherwise the collection date is shown in UK style; with neither,
        // the title text is left as it was.
        if (this._binTitle.length() > 0) {
            this._title.setText(this._binTitle);
        } else if (this._binCollectionItem != null) {
            this._title.setText(df.format(this._binCollectionItem.Date));
        }

        if (this._binCollectionItem != null) {
            // cnt advances only when a button is filled, so it always points at the next free
            // button.
            int cnt = 1;
            for(String bin : this._binCollectionItem.BinsSorted()) {
                if (bin.length()>0) {
                    ImageButton imageButton = null;
                    switch (cnt) {
                        case 1: imageButton = this._bin1; break;
                        case 2: imageButton = this._bin2; break;
                        case 3: imageButton = this._bin3; break;
                        case 4: imageButton = this._bin4; break;
                        default: imageButton = null;
                    }
                    if (imageButton != null) {
                        // An unrecognised code falls back to the launcher icon, which the
                        // selection getters treat as no bin.
                        int imageId = R.mipmap.ic_launcher;
                        if (bin.equalsIgnoreCase("1")) imageId = R.mipmap.black;        // Black Bin
                        if (bin.equalsIgnoreCase("2")) imageId = R.mipmap.blue;         // Blue Bin
                        if (bin.equalsIgnoreCase("3")) imageId = R.mipmap.brown;        // Brown Bin
                        if (bin.equalsIgnoreCase("4")) imageId = R.mipmap.green;        // green Bin
                        if (bin.equalsIgnoreCase("5")) imageId = R.mipmap.black_recycling;             // Black recycling bin
                        if (bin.equalsIgnoreCase("6")) imageId = R.mipmap.green_refuse;             // Green refuse bin

                        imageButton.setImageResource(imageId);
                        imageButton.setTag(imageId);
                        imageButton.setVisibility(VISIBLE);
                        cnt++;
                    }
                }
            }
        }
        setupLayoutForBins();
    }

    /**
     * Arranges the two rows by how many buttons are visible. Selection mode, meaning all four
     * buttons are clickable, stacks the rows vertically for three or four bins, and always on the
     * order screen. Display mode keeps them horizontal and hides the second row when the third and
     * fourth buttons are hidden. Example: three bins on a portrait tablet in selection mode give
     * the first row weight 1.6 and the second 2.
     */
    public void setupLayoutForBins() {
        int binCount = 0;
        if (this._bin1.getVisibility() == VISIBLE)  binCount += 1;
        if (this._bin2.getVisibility() == VISIBLE)  binCount += 1;
        if (this._bin3.getVisibility() == VISIBLE)  binCount += 1;
        if (this._bin4.getVisibility() == VISIBLE)  binCount += 1;

        LinearLayout mainBinLayout = (LinearLayout) findViewById(R.id.mainBinLayout);
        LinearLayout mainBinLayoutFirst = (LinearLayout) findViewById(R.id.mainBinLayoutFirst);
        LinearLayout mainBinLayoutSecond = (LinearLayout) findViewById(R.id.mainBinLayoutSecond);
        LinearLayout.LayoutParams params1 = (LayoutParams) mainBinLayoutFirst.getLayoutParams();
        LinearLayout.LayoutParams params2 = (LayoutParams) mainBinLayoutSecond.getLayoutParams();

        // If bins are clickable
        if (this._bin1.isClickable() && this._bin2.isClickable() && this._bin3.isClickable() && this._bin4.isClickable()) {
            if (this.isOrderScreen) {
                params1.weight = 2;
                params2.weight = 2;
                mainBinLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                switch (binCount) {
                    case 4:
                        mainBinLayout.setOrientation(LinearLayout.VERTICAL);
                        params1.weight = 2;
                        params2.weight = 2;
                        break;
                    case 3:
                        mainBinLayout.setOrientation(LinearLayout.VERTICAL);
                        if ((((App) getContext().getApplicationContext()).isTablet)) {
                            if (isLandscape()) {
                                params1.weight = 2;
                                params2.weight = 2;
                            } else {
                                params1.weight = 1.6f;
                                params2.weight = 2;
                            }
                        } else {
                            params1.weight = 2;
                            params2.weight = 2;
                        }
                        break;
                    // With one or two bins the weights are not touched, so values from an earlier
                    // call stay in place.
                    default:
                        mainBinLayout.setOrientation(LinearLayout.HORIZONTAL);
                        break;
                }
            }
        }
        else {
            switch (binCount) {
                case 4:
                    mainBinLayout.setOrientation(LinearLayout.HORIZONTAL);
                    params1.weight = 2;
                    params2.weight = 2;
                    break;
                case 3:
                    mainBinLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Only the first row's weight changes here; the second keeps its previous
                    // weight.
                    params1.weight = 1;
                    break;
                default:
                    mainBinLayout.setOrientation(LinearLayout.HORIZONTAL);
                    break;
            }
            // refresh fills buttons in order, so this holds exactly when at most two bins are
            // shown.
            if ((this._bin3.getVisibility() == GONE && this._bin4.getVisibility() == GONE)) {
                mainBinLayoutSecond.setVisibility(GONE);
            } else {
                mainBinLayoutSecond.setVisibility(VISIBLE);
            }
        }
        // The modified params are set back so the new weights take effect in the next layout pass.
        mainBinLayoutFirst.setLayoutParams(params1);
        mainBinLayoutSecond.setLayoutParams(params2);
    }

    /**
     * Compares the default display's pixel width and height, and requires the context to be an
     * Activity.
     */
    protected boolean isLandscape() {
        Activity activity = (Activity) this.mContext;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceHeight = metrics.heightPixels;
        int deviceWidth = metrics.widthPixels;

        if (deviceWidth > deviceHeight) {
            return true;
        } else {
            return false;
        }
    }
}
