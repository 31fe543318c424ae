/*
 * Shows the user's messages in a list: on tablets, where the App isTablet flag is set, as a
 * blurred floating dialog, and elsewhere as an ordinary fragment. Each start and each pull to
 * refresh calls reloadMessages, which asks the ManagerMessage singleton to fetch and then posts
 * the list refresh through mHandler. The adapter reads its rows from that same singleton, so the
 * fragment never holds message data itself. Tapping a message that carries a system id closes the
 * dialog on tablets and hands navigation to App.moveToAppArea. Dismissing notifies the optional
 * DialogListener.
 */
package com.zaltator.tamesidebinscollection.Message;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Misc.Message_TextView;
import com.zaltator.tamesidebinscollection.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;

public class Messages extends DialogFragment {

  private String TAG = "MESSAGES_API";
  Messages_Adapter ma;
  ListView lv;
  /**
   * Handler() binds to the thread that creates the fragment, so fetch results are handled there
   * whatever thread ManagerMessage calls back on.
   */
  Handler mHandler = new Handler();
  SwipeRefreshLayout pullToRefresh;

  private BlurDialogEngine mBlurEngine;

  /**
   * Optional; when set, it is told on every dismiss so the opener can reload its own data.
   */
  public DialogListener mDL;

  public void setListener(DialogListener pDialogListener) {
    this.mDL = pDialogListener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With false on phones, the fragment behaves as an ordinary fragment whose view the activity
    // hosts instead of a dialog window.
    setShowsDialog(((App) getActivity().getApplication()).isTablet);

    // Retained across configuration changes; onResume passes this flag on to the blur engine.
    setRetainInstance(true);
    // The blur engine exists only on tablets, and every later lifecycle method checks it for null
    // before use.
    if (((App) getActivity().getApplication()).isTablet) {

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
    if (mDL != null) {
      mDL.onDismissReload();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mBlurEngine != null) {
      mBlurEngine.onResume(getRetainInstance());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mBlurEngine != null) {
      mBlurEngine.onDetach();
    }}

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    if (((App) getActivity().getApplication()).isTablet) {
      inflater.inflate(R.menu.menu_done, menu);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Reached from the phone options menu and, through the toolbar listener below, from the tablet
    // toolbar.
    if (item.getItemId() == R.id.menu_item_done) {
      dismiss();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    final App app = ((App) getActivity().getApplication());

    View view = inflater.inflate(R.layout.messages, container, false);

    if (app.isTablet) {
      Toolbar toolbar = view.findViewById(R.id.toolbar_messages);
      // The tablet toolbar lives in this fragment's own layout, so its clicks are routed into
      // onOptionsItemSelected by hand to reach the done handling.
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

          onOptionsItemSelected(item);

          return true;
        }
      });
      toolbar.inflateMenu(R.menu.menu_done);
      toolbar.setTitle("Messages");
    } else {
      // On phones the activity's action bar carries the title and menu instead of the toolbar.
      setHasOptionsMenu(true);
      getActivity().setTitle("Messages");
    }

    ma = new Messages_Adapter(getContext());
    // Every data change scrolls to the last row, so the end of the list is shown after each
    // reload.
    ma.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        super.onChanged();
        lv.setSelection(ma.getCount() - 1);
      }
    });

    Message_TextView noMessages = view.findViewById(R.id.noMessagesToShows);

    lv = view.findViewById(R.id.listViewMessages);

    // noMessages is shown in place of the list whenever the adapter reports zero rows.
    lv.setEmptyView(noMessages);
    lv.setAdapter(ma);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        Messages_Item item = (Messages_Item) ma.getItem(position);

        // Rows without a system id do nothing when tapped; the adapter hides their arrow using the
        // same test.
        if(item.systemId != null && item.systemId.length() > 0) {

          String reference = "";

          if(item.referenceId != null && item.referenceId.length() > 0) {
            reference = item.referenceId;
          }

          Log.i(TAG, "Moving to " + item.systemId + " with reference: " + reference);

          if (app.isTablet) {
            // Dismissing first also fires onDismissReload on any listener before navigation
            // starts.
            dismiss();
          }

          // An empty reference leaves any earlier app.systemReference in place rather than
          // clearing it.
          if (reference.length() > 0) {
            app.systemReference = reference;
          }

          app.moveToAppArea(item.systemId, 0, getChildFragmentManager());
        }

      }
    });

    pullToRefresh = view.findViewById(R.id.pullToRefreshMessages);

    pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Only the fetch callbacks clear this spinner again.
        pullToRefresh.setRefreshing(true);
        reloadMessages(true);
      }
    });

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Passing true fetches afresh every time the fragment starts, not only when the cache is
    // empty.
    reloadMessages(true);
  }

  /**
   * A null cache or reloadData true triggers init and a fetch; otherwise the cached list is only
   * redrawn. Example: reloadMessages(false) with messages already loaded skips fetchMessages and
   * just calls notifyDataSetChanged.
   */
  protected void reloadMessages(Boolean reloadData) {

    if(ManagerMessage.getInstance().getMessages() == null || reloadData) {

      // init runs again before every fetch, with the fragment's current context.
      ManagerMessage.getInstance().init(getContext());

      ManagerMessage.getInstance().fetchMessages(new ManagerMessage.ManagerMessageCallback() {
        @Override
        public void onMessagesSuccess() {

          mHandler.post(new Runnable() {
            @Override
            public void run() {

              // Stops the spinner only if a pull started it; loads from onStart never show it.
              if (pullToRefresh.isRefreshing()) {
                pullToRefresh.setRefreshing(false);
              }

              ((Messages_Adapter) lv.getAdapter()).notifyDataSetChanged();

            }
          });

        }

        // A failure ends a pull to refresh and says so; pulling again retries.
        @Override
        public void onMessagesFailed() {
          mHandler.post(new Runnable() {
            @Override
            public void run() {

              if (pullToRefresh.isRefreshing()) {
                pullToRefresh.setRefreshing(false);
              }

              if (getActivity() != null && !getActivity().isFinishing()) {
                new AlertDialog.Builder(getActivity()).
                        setTitle("Messages").
                        setMessage("There was a problem downloading your messages. Please check your internet connection and try again.").
                        setPositiveButton("OK", null).
                        setIcon(R.mipmap.ic_launcher).show();
              }
            }
          });
        }
      });
    } else {
      ((Messages_Adapter)lv.getAdapter()).notifyDataSetChanged();
    }

    // Runs on each call, straight after the fetch is requested or the list is redrawn, so it does
    // not depend on how the fetch ends.
    ManagerMessage.getInstance().clearBadge();
  }

  /**
   * Implemented by whoever opens this fragment; onDismissReload is called from onDismiss after the
   * blur engine is told.
   */
  public interface DialogListener {

    void onDismissReload();
  }

}
