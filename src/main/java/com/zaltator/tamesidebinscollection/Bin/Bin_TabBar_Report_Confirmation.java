/*
 * Thank-you screen shown after a missed-collection report. On tablets, as App.isTablet decides, it
 * appears as a blurred dialog; otherwise it is shown as a plain fragment view in its host. The
 * reported ids come from the host activity's intent under "Bins", and ProcessBins turns them into
 * the same four colour flags to choose which notes are visible. A blur engine exists only on
 * tablets, and each lifecycle callback passes to it only when it exists. A button dismisses the
 * screen and opens a refuse and recycling page in WebViewActivity, and dismissal tells the
 * optional listener.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toolbar;

import androidx.fragment.app.DialogFragment;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Misc.Custom_TextView;
import com.zaltator.tamesidebinscollection.Misc.WebViewActivity;
import com.zaltator.tamesidebinscollection.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;

import java.util.ArrayList;

public class Bin_TabBar_Report_Confirmation extends DialogFragment
{
    private String TAG = "BIN_REPORT_CONFIRMATION";

    /**
     * Null unless on a tablet, which is why every callback below checks it before use.
     */
    private BlurDialogEngine mBlurEngine;

    Handler mHandler = new Handler();

    /**
     * Optional listener that is told after the dialog is dismissed. It stays null unless
     * setListener is called.
     */
    public DialogListener mDL;

    public interface DialogListener
    {
        void onDismissReload();
    }

    public void setListener(DialogListener dl)
    {
        mDL = dl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        App app = (App)getActivity().getApplication();
        // Shows as a dialog only on tablets. The instance is retained across recreation, which is
        // why onAttach hands the blur engine the new activity.
        setShowsDialog(app.isTablet);
        setRetainInstance(true);

        if(app.isTablet)
        {
            mBlurEngine = new BlurDialogEngine(getActivity());
            mBlurEngine.setBlurRadius(16);
            mBlurEngine.setDownScaleFactor(8f);
            mBlurEngine.setBlurActionBar(true);
            mBlurEngine.setUseRenderScript(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained instance comes back to a new activity after a rotation: the blur goes there.
        if (mBlurEngine != null)
            mBlurEngine.onAttach(getActivity());
    }

    @Override
    public void onDetach() {
        if (mBlurEngine != null)
            mBlurEngine.onDetach();
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The blur is removed first, then the listener is told.
        super.onDismiss(dialog);

        if (mBlurEngine != null)
            mBlurEngine.onDismiss();

        if (mDL != null)
            mDL.onDismissReload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the engine whether the instance is retained.
        if (mBlurEngine != null)
            mBlurEngine.onResume(getRetainInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBlurEngine != null)
            mBlurEngine.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        App app = (App)getActivity().getApplication();
        if(app.isTablet)
            inflater.inflate(R.menu.menu_done, menu);
    }

    /**
     * The Done item dismisses the screen. The tablet toolbar routes its clicks here as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.menu_item_done)
            dismiss();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        App app = (App)getActivity().getApplication();

        View view = inflater.inflate(R.layout.bins_tabbar_report_confirm, container, false);

        if (app.isTablet)
        {
            // In dialog form the screen carries its own toolbar with the Done item and the title.
            // Otherwise the host activity's title and options menu are used.
            final Toolbar tb = (Toolbar) view.findViewById(R.id.toolbar_bin_report_confirm);
            tb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    onOptionsItemSelected(menuItem);

                    return true;
                }
            });
            tb.inflateMenu(R.menu.menu_done);
            tb.setTitle("Thank You");
        }
        else
        {
            setHasOptionsMenu(true);
            getActivity().setTitle("Thank You");
        }

        // The ids are read from the host activity's intent, not from fragment arguments, so the
        // "Bins" extra must be on that intent before this runs.
        Bundle args = getActivity().getIntent().getExtras();
        ArrayList<String> selection = args.getStringArrayList("Bins");

        return ProcessBins(view, selection);
    }

    /**
     * A brown pick shows the next-collection note and hides contact-us; without brown it is the
     * reverse. The clear-bag note shows when black or blue is picked. For example, ids 5 and 3
     * give black and brown, so next-collection and clear-bag are shown and contact-us is hidden.
     */
    protected View ProcessBins(View view, ArrayList<String> reportedBins)
    {
        Log.i(TAG, reportedBins.toString());

        final Button reportButton = (Button)view.findViewById(R.id.buttonReport);
        reportButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses first, which triggers the listener, and then opens the page.
                dismiss();
                openOutstandingURL();
            }});

        Custom_TextView textViewConfirmNextCollection = (Custom_TextView) view.findViewById(R.id.nextCollection);
        Custom_TextView textViewConfirmContactUs = (Custom_TextView) view.findViewById(R.id.contactUs);
        Custom_TextView textViewConfirmMustClearBagArea = (Custom_TextView) view.findViewById(R.id.clearBag);

        Boolean isBlackBinSelected = false;
        Boolean isBlueBinSelected = false;
        Boolean isBrownBinSelected = false;
        Boolean isGreenBinSelected = false;

        isBlackBinSelected = reportedBins.contains("5") || reportedBins.contains("1");
        isBlueBinSelected = reportedBins.contains("2");
        isBrownBinSelected = reportedBins.contains("3");
        isGreenBinSelected = reportedBins.contains("4") || reportedBins.contains("6");

        textViewConfirmNextCollection.setVisibility(isBrownBinSelected ? View.VISIBLE : View.GONE);

        textViewConfirmContactUs.setVisibility(isBrownBinSelected ? View.GONE : View.VISIBLE);

        textViewConfirmMustClearBagArea.setVisibility(isBlackBinSelected || isBlueBinSelected ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Opens a fixed page in WebViewActivity with only a "url" extra and no post body. Nothing
     * happens if the intent does not resolve.
     */
    public void openOutstandingURL()
    {
        String url = "https://www.council.example/refuseandrecycling";

        Intent viewIntent = new Intent(this.getActivity(), WebViewActivity.class);
        if (viewIntent.resolveActivity(this.getActivity().getPackageManager()) != null)
        {
            viewIntent.putExtra("url", url);
            this.startActivityForResult(viewIntent, 0);
        }
    }


}
