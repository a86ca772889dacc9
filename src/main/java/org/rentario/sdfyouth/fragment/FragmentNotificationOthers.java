/*
 * Lists "other" notification schemes with pull-to-refresh, and opens the apply pager for a tapped
 * item. It reuses the government-scheme contract and presenter, so its callbacks match
 * FragmentGovtScheme. It starts from a list built in place and only contacts the server on a
 * swipe. A swipe clears the list on the UI thread and asks PresenterGovtScheme for schemes from a
 * background thread, without setting a category. Received schemes are added one by one.
 */
package org.rentario.sdfyouth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.adapter.AdapterNotificationOthers;
import org.rentario.sdfyouth.contract.ContractGovtScheme;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.helper.UtilHelper;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.rentario.sdfyouth.presenter.PresenterGovtScheme;

public class FragmentNotificationOthers extends Fragment implements ContractGovtScheme.View {

    /**
     * Set in onAttach, before onCreateView runs.
     */
    ActivityMain mActivityMain;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;

    LinearLayoutManager mLayoutManager;
    Context mContext;
    AdapterNotificationOthers mAdapter;
    PresenterGovtScheme mPresenter;
    private final String TAG = FragmentNotificationOthers.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_others, container, false);
        // Must come before attachAdapter, which uses the context and recycler view that init sets.
        init(rootView);

        // The list is filled locally here. No network request is made when the view is created;
        // a swipe reloads it from the server.
        attachAdapter();
        if (mActivityMain != null) {
            mActivityMain.changeTitle("Other Jobs");
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGovtSchemes();
            }
        });
        return rootView;
    }

    private void init(View rootView) {
        mContext = getContext();
        mRecyclerView = rootView.findViewById(R.id.fragment_notification_others_recycler_view);
        mRefreshLayout = rootView.findViewById(R.id.fragment_notification_others_refresh_layout);
        mPresenter = new PresenterGovtScheme(mContext, this);
    }

    /**
     * Builds 20 schemes titled "Other Job 1" to "Other Job 20". Each one's description is the same
     * string resource repeated three times. They are shown in a vertical list.
     */
    private void attachAdapter() {
        List<GovernmentScheme> listGovtScheme = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            GovernmentScheme scheme = new GovernmentScheme();
            scheme.setTitle("Other Job " + (i + 1));
            scheme.setDescription(getString(R.string.str_content_start_page) + getString(R.string.str_content_start_page) + getString(R.string.str_content_start_page));
            listGovtScheme.add(scheme);
        }

        // The adapter gets this fragment so item taps can reach onViewClickedInAdapter.
        mAdapter = new AdapterNotificationOthers(this, mContext, listGovtScheme);

        mLayoutManager = new LinearLayoutManager(mContext);


        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Same flow as in FragmentGovtScheme. With no connection, the spinner stops and a dialog is
     * shown. With one, a background thread posts clearList to the UI thread and then calls the
     * presenter.
     */
    private void requestGovtSchemes() {
        if (UtilHelper.isConnectedToInternet(mContext)) {
            mRefreshLayout.setRefreshing(true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GovernmentScheme governmentScheme = new GovernmentScheme();
                    governmentScheme.setServerAcceptedData(RemoteServer.ACCEPT_APPLICATION_JSON);
                    // When the fragment is detached, the clear is skipped and new rows are added
                    // after the existing ones.
                    if (mAdapter != null && mActivityMain != null) {
                        mActivityMain.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.clearList(); // clear list on UI thread.
                            }
                        });
                    }

                    // The request carries only the accepted data format; no category id is set,
                    // unlike in FragmentGovtScheme.
                    mPresenter.requestGovtScheme(governmentScheme);
                }
            });
            thread.start();

        } else {
            // No Internet Connection
            mRefreshLayout.setRefreshing(false);
            DialogMessage.showSimpleCustomDialog(mContext, "No Connection...");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivityMain = (ActivityMain) context;
    }

    /**
     * The list and index are passed on so FragmentGovtSchemeApply can open its pager on the tapped
     * item.
     */
    public void onViewClickedInAdapter(List<GovernmentScheme> schemeList, int position) {
        Log.i(TAG, "view clicked in adapter");
        if (mActivityMain != null) {
            mActivityMain.changeFragment(FragmentGovtSchemeApply.getInstance(schemeList, position), Const.TAG.FRAGMENT_GOVT_SCHEME_APPLY, true);
        } else {
            Log.e(TAG, "mActivityMain is null");
        }
    }


    private void hideProgress() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Each received scheme is added as it arrives; there is no null or status check here, unlike
     * in FragmentGovtScheme.
     */
    @Override
    public void onGovtSchemeReceived(GovernmentScheme governmentScheme) {
        hideProgress();
        if (mAdapter != null) {
            mAdapter.addGovtScheme(governmentScheme);
        }
    }

    @Override
    public void onGovtSchemeFailed() {
        // Every callback stops the refresh spinner first, so the user can swipe again after a
        // failure.
        hideProgress();
        DialogMessage.showSimpleCustomDialog(mContext, "Failed...");
    }

    @Override
    public void onShowMessage(String message) {
        hideProgress();
        DialogMessage.showSimpleCustomDialog(mContext, message);
    }

}
