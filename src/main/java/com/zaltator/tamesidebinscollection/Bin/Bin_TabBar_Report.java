/*
 * Fragment that lets the user pick bins from the most recent stored collection and report them as
 * missed. It shows entry 0 of the shared bin data store, with that entry's date as the title. It
 * also listens for the collections broadcast, so data that loads later still fills the view. The
 * report button first asks for confirmation in a sentence that lists the picked bin names.
 * reportMissedCollection then checks that names are set, sends the request through the Retrofit
 * API and routes every outcome into doReportBinsDone. On success the picks are cleared and a
 * thank-you screen opens, as a dialog on tablets or as a separate activity otherwise; any other
 * outcome shows a retry alert.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Bin.Objects.ReportBinsRequest;
import com.zaltator.tamesidebinscollection.Bin.Objects.ReportBinsResponse;
import com.zaltator.tamesidebinscollection.Misc.Custom_TextView_Bold;
import com.zaltator.tamesidebinscollection.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Bin_TabBar_Report extends Fragment implements Bin_Collection_Item.Delegate_View_BinCollection {
    /**
     * Application object, read for isTablet when choosing how to show the confirmation.
     */
    private App app;
    private ManagerBinWebAPI.ManagerBinAPI webAPI;
    private ManagerBinData bds;
    private Bin_Collection_Item bvc;
    private Custom_TextView_Bold reportTitle;
    private Button reportButton;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        app = (App)getContext().getApplicationContext();
        View view = inflater.inflate(R.layout.bins_tabbar_report, container, false);

        bds = ManagerBin.getInstance().binDataStore;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        webAPI = ManagerBinWebAPI.getClient().create(ManagerBinWebAPI.ManagerBinAPI.class);

        // Registered here and unregistered in onDestroy. The receiver refreshes the title and the
        // picker whenever collections are broadcast.
        getContext().registerReceiver(binCollectionReceiver, new IntentFilter(ManagerBin.BROADCAST_BINCOLLECTION_RECEIVER));

        bvc = (Bin_Collection_Item)view.findViewById(R.id.viewBinCollectionReport);

        reportButton = (Button)view.findViewById(R.id.buttonReport);
        // The title uses the day, the full month name and a four-digit year in the UK locale.
        reportTitle = (Custom_TextView_Bold)view.findViewById(R.id.reportTitle); SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.UK);

        // With no stored collections the view is left empty until the collections broadcast.
        if(bds != null && bds.count() > 0) {
            // Entry 0 of the store is treated as the last collection.
            reportTitle.setText("Last Collection: " + sdf.format(bds.get(0).Date));
            bvc.setBinCollectionItemToReport(bds.get(0));
            // Taps are wired only when data exists. Otherwise the receiver wires them once
            // collections arrive.
            bvc.setBinShortClick(true, this);
        }

        reportButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                    ArrayList<String> bins = bvc.getSelectionByName();
                    if (bins.size() > 0) {
                        String binList = "";
                        // Joins the names as "A, B and C". Each name before the last two gets ",
                        // ", the second-to-last gets a space, and the last gets "and ". Names A,
                        // B, C give "A, B and C"; A and B give "A and B". A single name is used as
                        // it is.
                        if (bins.size() > 1) {
                            for (int c = 0; c < bins.size(); c++) {
                                String current = bins.get(c);
                                if (c == bins.size() - 1)
                                    binList += "and " + current;
                                else if (c == bins.size() - 2)
                                    binList += current + " ";
                                else
                                    binList += current + ", ";
                            }
                        } else {
                            binList = bins.get(0);
                        }

                        // Uses "bins" for more than one pick, for example "report your A and B
                        // bins as being missed?", and "bin" for one.
                        String message = "Are you sure you want to report your " + binList + (bins.size() > 1 ? " bins" : " bin") + " as being missed?";
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("Missed");
                        builder.setMessage(message);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only Yes sends the report. No just closes the dialog.
                                reportMissedCollection();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setIcon(R.mipmap.ic_launcher);

                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("Missed");
                        builder.setMessage("Select the bins you wish to report as missed.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.show();
                    }
            }});

        // Starts disabled until tappedBinImageButton sees a pick.
        reportButton.setEnabled(false);

        return view;
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registration in onCreateView. Without it, the receiver would stay
        // registered on the context after the fragment is gone.
        getContext().unregisterReceiver(binCollectionReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        // Asks the picker to lay out its bins again for the new configuration. This relies on bvc
        // having been set in onCreateView.
        bvc.setupLayoutForBins();
    }

    @Override
    public void tappedBinCollection(View view)
    {
    }

    @Override
    public void tappedBinCollectionLong(View view)
    {
    }

    /**
     * Runs after each bin image tap and enables the report button exactly when at least one id is
     * selected.
     */
    @Override
    public void tappedBinImageButton(View view)
    {
        ArrayList<String> selection = bvc.getSelectionById();
        if(selection.size() == 0)
        {
            reportButton.setEnabled(false);
        }
        else
        {
            reportButton.setEnabled(true);
        }
    }

    /**
     * Only a result containing "TRUE" in any letter case counts as success, so "true" and "True"
     * both pass. The empty string passed on HTTP errors and failed calls, or any other text, shows
     * the retry alert instead.
     */
    protected void doReportBinsDone(String result)
    {
        String errorMessage = "";

        // The ids must be read before resetSelection clears them, so that the confirmation
        // receives the bins that were reported.
        ArrayList<String> missedBins = bvc.getSelectionById();

        if(result.toUpperCase().contains("TRUE"))
        {
            bvc.resetSelection();
            reportMissedCollectionConfirmation(missedBins);
        }
        else
        {
            errorMessage = "There seems to be a problem submitting your request at this moment, please try again later.";
        }

        if(errorMessage.length() > 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Missed");
            builder.setMessage(errorMessage);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setIcon(R.mipmap.ic_launcher);
            builder.show();
        }
    }

    /**
     * On tablets the thank-you shows as a dialog fragment over this screen, and it reads the bin
     * ids from the host activity's intent. On other devices a separate activity receives the ids
     * on its own intent under the same "Bins" key.
     */
    protected void reportMissedCollectionConfirmation(ArrayList<String> missedBins)
    {
        if(app.isTablet)
        {
            Bin_TabBar_Report_Confirmation blurFragment = new Bin_TabBar_Report_Confirmation();
            blurFragment.show(getFragmentManager(), "Thank You");

           // The dismiss callback does nothing here.
           blurFragment.setListener(new Bin_TabBar_Report_Confirmation.DialogListener()
            {
                @Override
                public void onDismissReload() {
                }
            });

            // This must come before executePendingTransactions. The dialog's onCreateView reads
            // "Bins" from this intent, and the show transaction only runs at that call.
            getActivity().getIntent().putExtra("Bins", missedBins);
            getFragmentManager().executePendingTransactions();
        }
        else
        {
            Intent activityIntent = new Intent(getActivity(), Activity_Bin_TabBar_Report_Confirmation.class);
            activityIntent.putExtra("Bins", missedBins);
            // When no activity resolves the intent, nothing is launched.
            if (activityIntent.resolveActivity(getActivity().getPackageManager()) != null)
            {
                startActivity(activityIntent);
            }
        }
    }

    /**
     * Stops with an alert when the name settings are missing. Otherwise it builds a request from
     * the stored UPRN and names plus four colour flags held as the strings "true" or "false",
     * using the same id-to-colour mapping as the order screen, and enqueues it. The result arrives
     * later through the callback.
     */
    protected void reportMissedCollection()
    {
        if(!ManagerBin.getInstance().hasRequiredNameSettings())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Missed");
            builder.setMessage("We require your Forename and Surname to report your missed collection. Please enter these details in the settings and try again.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setIcon(R.mipmap.ic_launcher);
            builder.show();

            return;
        }

        String uprn = sharedPref.getString("pref_address_uprn", "");
        String forename = sharedPref.getString("pref_report_forename", "");
        String surname = sharedPref.getString("pref_report_surname", "");

        // The names are percent-encoded before they go into the request object, so a space becomes
        // %20.
        String QueryForename = Uri.encode(forename);
        String QuerySurname = Uri.encode(surname);

        Boolean isBlackBinSelected = false;
        Boolean isBlueBinSelected = false;
        Boolean isBrownBinSelected = false;
        Boolean isGreenBinSelected = false;

        ArrayList<String> selection = bvc.getSelectionById();
        // For example, a selection of 1 and 3 makes black and brown true and blue and green false.
        isBlackBinSelected = selection.contains("5") || selection.contains("1");
        isBlueBinSelected = selection.contains("2");
        isBrownBinSelected = selection.contains("3");
        isGreenBinSelected = selection.contains("4") || selection.contains("6");

        ReportBinsRequest rbr = new ReportBinsRequest();
        rbr.UPRN = uprn;
        rbr.forename = QueryForename;
        rbr.surname = QuerySurname;
        rbr.binBlack = isBlackBinSelected ? "true" : "false";
        rbr.binBlue = isBlueBinSelected ? "true" : "false";
        rbr.binBrown = isBrownBinSelected ? "true" : "false";
        rbr.binGreen = isGreenBinSelected ? "true" : "false";

        // enqueue returns at once. On Android, Retrofit delivers the callbacks on the main thread,
        // which lets doReportBinsDone show dialogs from them.
        webAPI.reportBins(rbr).enqueue(new Callback<ReportBinsResponse>()
        {
            @Override
            public void onResponse(Call<ReportBinsResponse> call, Response<ReportBinsResponse> response)
            {
                // An HTTP error status has no body: it shows the retry message as a "false" does.
                ReportBinsResponse reportResult = response.body();
                doReportBinsDone(reportResult != null ? reportResult.result : "");
            }

            @Override
            public void onFailure(Call<ReportBinsResponse> call, Throwable t)
            {
                // A failed call shows the retry message too.
                call.cancel();
                doReportBinsDone("");
            }
        });
    }



    /**
     * Handler bound to the looper of the thread that constructs the fragment. The receiver posts
     * its view updates through it.
     */
    Handler mHandler = new Handler();

    /**
     * Receives the collections broadcast and posts the refresh, rather than touching the views
     * directly in onReceive.
     */
    BroadcastReceiver binCollectionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Collections that arrive after the view was made get the title and taps too;
                    // taps already wired (a title is shown) keep their picks.
                    if(bds != null && bds.count() > 0) {
                        boolean wired = reportTitle.length() > 0;
                        reportTitle.setText("Last Collection: " + new SimpleDateFormat("dd MMMM yyyy", Locale.UK).format(bds.get(0).Date));
                        bvc.setBinCollectionItemToReport(bds.get(0));
                        if (!wired) bvc.setBinShortClick(true, Bin_TabBar_Report.this);
                    }
                }
            });
        }
    };

}
