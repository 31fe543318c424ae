/*
 * Shows a Thank You confirmation, chosen by App.isTablet: a floating dialog with a blurred
 * background on tablets, or an embedded fragment on phones. The blur engine exists only on tablets
 * and is driven from the fragment's lifecycle callbacks: onAttach, onResume, onDismiss, onDetach
 * and onDestroy. Dismissing the dialog reaches onDismiss, which clears the blur and tells the
 * registered DialogListener to reload. The instance is retained across configuration changes, so
 * mBlurEngine and mDL outlive the activity that first showed it.
 */
package com.zaltator.tamesidebinscollection.Message;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Misc.Custom_TextView;
import com.zaltator.tamesidebinscollection.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;

public class Bin_TabBar_Report_Confirmation extends DialogFragment {

    public Custom_TextView nextCollection;
    public Custom_TextView contactUs;
    public Custom_TextView clearBag;
    Handler mHandler = new Handler();
    private BlurDialogEngine mBlurEngine;

    /**
     * Registers the callback that onDismiss runs; passing null turns it off.
     */
    public void setListener(DialogListener listener){
        mDL = listener;
    }
    public DialogListener mDL;

    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With showsDialog false on phones, the view from onCreateView is placed in the host's
        // container like an ordinary fragment; on tablets it is shown inside a Dialog window.
        setShowsDialog(((App)getActivity().getApplication()).isTablet);
        setRetainInstance(true);

        // Blur radius 16 applied to a background scaled down by a factor of 8, covering the action
        // bar too, with RenderScript turned off.
        if (((App)getActivity().getApplication()).isTablet) {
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mBlurEngine != null) {
            mBlurEngine.onDismiss();
        }

        // Runs after every dismissal of the dialog, whatever closed it.
        if (mDL != null) {
            mDL.onDismissReload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBlurEngine != null) {
            // Passes getRetainInstance(), which onCreate set to true.
            mBlurEngine.onResume(getRetainInstance());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also runs the engine's onDetach when the fragment is destroyed, again only when an
        // engine exists.
        if (mBlurEngine != null) {
            mBlurEngine.onDetach();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (((App)getActivity().getApplication()).isTablet) {
            inflater.inflate( R.menu.menu_done, menu );
        }
    }

    @Override public  boolean onOptionsItemSelected(MenuItem item) {

        // Done calls dismiss and then falls through to the default break; every item, Done
        // included, returns the superclass's answer.
        switch(item.getItemId()) {
            case R.id.menu_item_done:
                dismiss();
            default :
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        App app = (App)getActivity().getApplication();

        View rootView = inflater.inflate(R.layout.bins_tabbar_report_confirm, container, false);

        /// Show Menu Items
        if (app.isTablet) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_messages);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onOptionsItemSelected(item);
                    return true;
                }
            });
            toolbar.inflateMenu(R.menu.menu_done);
            toolbar.setTitle("Thank You");
        } else {
            setHasOptionsMenu(true);
            getActivity().setTitle("Thank You");
        }

        // Looked up on each view creation and kept in public fields; this class never sets their
        // text.
        nextCollection = (Custom_TextView) rootView.findViewById(R.id.nextCollection);
        contactUs = (Custom_TextView) rootView.findViewById(R.id.contactUs);
        clearBag = (Custom_TextView) rootView.findViewById(R.id.clearBag);

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Implemented by whatever must refresh once the confirmation closes.
     */
    public interface DialogListener {
        void onDismissReload();
    }

}
