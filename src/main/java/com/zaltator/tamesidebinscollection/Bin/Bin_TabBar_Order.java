/*
 * Fragment that shows a fixed set of four bins to pick from and then opens an in-app web page that
 * posts the picks to an order form. onCreateView fills the picker with a fixed item dated now and
 * registers this fragment as the picker's delegate. From then on, each tap on a bin image turns
 * the order button on or off to match the selection. A press on the button with a selection maps
 * the selected ids to four colour flags and passes them to openOrderURL, which adds the stored
 * UPRN and name before it launches WebViewActivity. With nothing selected it shows an alert
 * instead.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zaltator.tamesidebinscollection.Misc.WebViewActivity;
import com.zaltator.tamesidebinscollection.R;

import java.util.ArrayList;
import java.util.Date;

public class Bin_TabBar_Order extends Fragment implements Bin_Collection_Item.Delegate_View_BinCollection
{
    private ManagerBinWebAPI.ManagerBinAPI webAPI;
    private ManagerBinData bds;
    /**
     * Picker view whose selection by id drives both the button state and the colour flags sent
     * with an order.
     */
    private Bin_Collection_Item bvc;
    private Button orderButton;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bins_tabbar_order, container, false);

        bds = ManagerBin.getInstance().binDataStore;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        webAPI = ManagerBinWebAPI.getClient().create(ManagerBinWebAPI.ManagerBinAPI.class);

        bvc = (Bin_Collection_Item)view.findViewById(R.id.viewBinCollectionOrder);
        // Flags the picker as being on the order screen before any data is given to it.
        bvc.isOrderScreen = true;

        orderButton = (Button)view.findViewById(R.id.buttonOrder);

        // Fixed ids offered for order. The click handler below maps 6 to green, 2 to blue, 3 to
        // brown and 5 to black.
        String[] binIds = { "6", "2", "3", "5" };
        Date d = new Date();
        // The picker takes a collection item rather than a bare list of ids, so the ids are
        // wrapped with the current time.
        ManagerBinDataItem binData = new ManagerBinDataItem(d, binIds);
        bvc.setBinCollectionItemToReport(binData);
        // Makes this fragment the picker's delegate, so the tapped* methods below receive its
        // taps.
        bvc.setBinShortClick(true, this);

        orderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty selection falls through to the alert. tappedBinImageButton normally
                // keeps the button disabled in that case, so this branch is a guard.
                if(bvc.getSelectionByName().size() > 0)
                {
                    ArrayList<String> selection = bvc.getSelectionById();
                    // Two ids map to black and two to green. For example, a selection of 6 and 2
                    // gives green and blue true and black and brown false.
                    Boolean isBlackBinSelected = selection.contains("5") || selection.contains("1");
                    Boolean isBlueBinSelected = selection.contains("2");
                    Boolean isBrownBinSelected = selection.contains("3");
                    Boolean isGreenBinSelected = selection.contains("4") || selection.contains("6");

                    // Arguments go in the order green, black, blue, brown, matching the order of
                    // the fields that openOrderURL writes.
                    openOrderURL(isGreenBinSelected, isBlackBinSelected, isBlueBinSelected, isBrownBinSelected);
                    // The picks are cleared after the order page has been requested.
                    bvc.resetSelection();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("Order");
                    builder.setMessage("Select the bins you wish to order.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.show();
                }
            }
        });

        // Starts disabled because nothing is picked yet. tappedBinImageButton enables the button
        // on the first pick.
        orderButton.setEnabled(false);

        return view;
    }

    /**
     * Builds a body of key=value pairs joined by &, then opens WebViewActivity with the form
     * address as the "url" extra and the body as the "post" extra. Only the names are
     * percent-encoded with Uri.encode. The UPRN goes in exactly as it is stored. Each flag becomes
     * 1 or 0, so picks of green and blue end the body with &green=1&black=0&blue=1&brown=0.
     */
    public void openOrderURL(boolean includeBin240L,
                                boolean includeBin140L,
                                boolean includeBox,
                                boolean includeBag)
    {
        String data = "";
        String forename = "";
        String surname = "";

        // Missing preferences come back as empty strings, so every key is still sent, for example
        // uprn=&forename=&surname=.
        String uprn = sharedPref.getString("pref_address_uprn", "");
        forename = sharedPref.getString("pref_report_forename", "");
        surname = sharedPref.getString("pref_report_surname", "");

        String QueryForename = Uri.encode(forename);
        String QuerySurname = Uri.encode(surname);

        data = "uprn=" + uprn;
        data += "&forename=" + QueryForename;
        data += "&surname=" + QuerySurname;
        data += "&green=" + (includeBin240L ? "1" : "0");
        data += "&black=" + (includeBin140L ? "1" : "0");
        data += "&blue=" + (includeBox ? "1" : "0");
        data += "&brown=" + (includeBag ? "1" : "0");

        String url = "https://forms.council.example/forms/f1309landfill.asp";

        Log.i("binscollection", "Order Bins URL Data: " + data);

        Intent viewIntent = new Intent(Bin_TabBar_Order.this.getActivity(), WebViewActivity.class);
        // When no activity resolves the intent, nothing is launched and no message is shown.
        if (viewIntent.resolveActivity(Bin_TabBar_Order.this.getActivity().getPackageManager()) != null)
        {
            viewIntent.putExtra("url", url);
            viewIntent.putExtra("post", data);
            Bin_TabBar_Order.this.startActivityForResult(viewIntent, 0);
        }
    }

    /**
     * Taps on the collection itself, short or long, do nothing on this screen. Only bin image taps
     * matter here.
     */
    @Override
    public void tappedBinCollection(View view)
    {
    }

    @Override
    public void tappedBinCollectionLong(View view)
    {
    }

    /**
     * Runs after each bin image tap and enables the order button exactly when at least one id is
     * selected. The button therefore always follows the picker's current selection.
     */
    @Override
    public void tappedBinImageButton(View view)
    {
        ArrayList<String> selection = bvc.getSelectionById();
        if(selection.size() == 0)
        {
            orderButton.setEnabled(false);
        }
        else
        {
            orderButton.setEnabled(true);
        }
    }
}
