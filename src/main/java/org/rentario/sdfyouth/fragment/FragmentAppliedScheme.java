/*
 * Shows the user's applied schemes in a pull-to-refresh list. onCreateView inflates the layout,
 * wires the presenter, an empty adapter and the refresh listener, then starts the first load. Each
 * load runs on a background thread, clears the list through the hosting ActivityMain and asks
 * PresenterAppliedScheme for schemes. The presenter answers through the ContractAppliedScheme.View
 * callbacks, which stop the spinner and either append one scheme per call or show a dialog;
 * without a connection, the list is swapped for a no-connection message instead.
 */
package org.rentario.sdfyouth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.adapter.AdapterAppliedScheme;
import org.rentario.sdfyouth.contract.ContractAppliedScheme;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.helper.UtilHelper;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.rentario.sdfyouth.presenter.PresenterAppliedScheme;

public class FragmentAppliedScheme extends Fragment implements ContractAppliedScheme.View{
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;
    TextView mTxtMessage;
    PresenterAppliedScheme mPresenter;
    AdapterAppliedScheme mAdapter;
    Context mContext;
    ActivityMain mActivityMain;
    private final String TAG = FragmentAppliedScheme.class.getSimpleName();

    /**
     * Order matters: init must set mContext, mPresenter and the views before setAdapter and the
     * first request use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applied_scheme, container, false);
        init(view);
        setAdapter();
        mRefreshLayout.setRefreshing(true);
        requestAllAppliedScheme();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAllAppliedScheme();
            }
        });
        return view;
    }

    /**
     * getContext is read here, so this runs only after onAttach; the presenter is given this
     * fragment as the view it calls back.
     */
    private void init(View view) {
        mContext = getContext();
        mPresenter = new PresenterAppliedScheme(mContext, this);
        mRefreshLayout = view.findViewById(R.id.fragment_applied_scheme_refresh_layout);
        mRecyclerView = view.findViewById(R.id.fragment_applied_scheme_recycler_view);
        mTxtMessage = view.findViewById(R.id.fragment_applied_scheme_txt_message);
    }

    /**
     * The list starts empty and rows arrive later through onGovtSchemeReceived, so the adapter has
     * to exist before any request is made.
     */
    private void setAdapter() {
        ArrayList<GovernmentScheme> appliedScheme = new ArrayList<>();
        mAdapter = new AdapterAppliedScheme(mContext, appliedScheme);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Online, it shows the list, hides the message and runs the request off the main thread.
     * Offline, it shows the no-connection text and stops the spinner itself, since no callback
     * will come to stop it.
     */
    private void requestAllAppliedScheme(){
        if(UtilHelper.isConnectedToInternet(mContext)){
            mRefreshLayout.setRefreshing(true);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTxtMessage.setVisibility(View.GONE);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GovernmentScheme schemeData = new GovernmentScheme();
                    schemeData.setServerAcceptedData(RemoteServer.ACCEPT_APPLICATION_JSON);
                    // The clear is posted to the UI thread because adapter changes redraw the
                    // RecyclerView. Received schemes are only ever appended, so when this clear is
                    // skipped (mActivityMain null), the rows from the previous load stay and a
                    // refresh adds them again.
                    if(mAdapter!=null && mActivityMain!=null){
                        mActivityMain .runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //This will clear all the item present at adapter
                                mAdapter.clearList();
                            }
                        });
                    }
                    mPresenter.requestAppliedSchemes(schemeData);
                }
            });
            thread.start();
        }else{
            mRecyclerView.setVisibility(View.GONE);
            mTxtMessage.setVisibility(View.VISIBLE);
            mTxtMessage.setText(getResources().getText(R.string.no_connection));
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The host must be ActivityMain, or this cast throws ClassCastException; the reference is used
     * to run the list clear on the UI thread.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivityMain = (ActivityMain) context;
    }

    /**
     * The null check turns a callback that arrives without a looked-up layout into a no-op instead
     * of a crash.
     */
    private void hideProgress(){
        if(mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
    }

    /**
     * Adds one scheme per call, so a full list needs one call per scheme; the spinner is stopped
     * on each call, and the first one hides it.
     */
    @Override
    public void onGovtSchemeReceived(GovernmentScheme governmentScheme) {
        hideProgress();
        if(mAdapter!=null){
            //This will add item to adapter and adapter will automatically updated the view
            mAdapter.addAppliedScheme(governmentScheme);
        }
    }

    /**
     * Stops the spinner and shows a fixed failure dialog; the list keeps whatever it held, which
     * is empty if the load began by clearing it.
     */
    @Override
    public void onGovtSchemeFailed() {
        hideProgress();
        DialogMessage.showSimpleCustomDialog(mContext, "Failed...");
    }

    /**
     * The text from the presenter is shown unchanged in a dialog once the spinner stops.
     */
    @Override
    public void onShowMessage(String message) {
        hideProgress();
        DialogMessage.showSimpleCustomDialog(mContext, message);
    }
}
