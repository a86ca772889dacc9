/*
 * Shows the government schemes of one category in a pull-to-refresh list, and opens the apply
 * screen for a scheme the user taps. The category id reaches the fragment through the arguments
 * bundle that getInstance sets, and onCreate reads it. onCreateView sets up the views, the
 * presenter and an empty adapter, then starts the first load at once. requestGovtSchemes clears
 * the adapter on the UI thread and sends the request to PresenterGovtScheme from a background
 * thread. Replies come back through the ContractGovtScheme.View callbacks, and each of them stops
 * the refresh spinner.
 */
package org.rentario.sdfyouth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import org.rentario.sdfyouth.adapter.AdapterGovernmentScheme;
import org.rentario.sdfyouth.contract.ContractGovtScheme;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.helper.GovernmentSchemeHelper;
import org.rentario.sdfyouth.helper.UtilHelper;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.rentario.sdfyouth.presenter.PresenterGovtScheme;

/*
    This fragment shows list of government scheme according to category

 */

public class FragmentGovtScheme extends Fragment implements ContractGovtScheme.View {
    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so the title and navigation
     * calls can use it once the fragment is attached.
     */
    ActivityMain mActivityMain;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;

    LinearLayoutManager mLayoutManager;
    Context mContext;
    AdapterGovernmentScheme mAdapter;
    PresenterGovtScheme mPresenter;
    private final String TAG = FragmentGovtScheme.class.getSimpleName();

    /**
     * getInstance stores the category id under this key and onCreate reads it back, so both sides
     * must use the same key.
     */
    public static final String KEY_SCHEME_CATEGORY_ID = "job category";
    private String mStrSchemeCategoryId;

    public FragmentGovtScheme() {
    }

    /**
     * Use this factory rather than the constructor, because the category id kept in the arguments
     * bundle outlives re-creation of the fragment. A null category is stored as it is, and
     * requestGovtSchemes then sends no request.
     */
    public static FragmentGovtScheme getInstance(String category) {
        FragmentGovtScheme fragmentGovtScheme = new FragmentGovtScheme();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SCHEME_CATEGORY_ID, category);
        fragmentGovtScheme.setArguments(bundle);
        return fragmentGovtScheme;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStrSchemeCategoryId = bundle.getString(KEY_SCHEME_CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_govt_scheme, container, false);
        // init has to run first: attachAdapter needs the context and recycler view that init sets,
        // and requestGovtSchemes needs the presenter and refresh layout.
        init(rootView);
        setTitle();
        attachAdapter();

        // Refresh layout

        mRefreshLayout.setRefreshing(true);
        // The first load starts here, without a swipe. Later swipes call the same method, so each
        // refresh clears the list and refills it rather than adding to it.
        requestGovtSchemes();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGovtSchemes();
            }
        });
        return rootView;
    }

    private void setTitle() {
        if (mActivityMain != null) {
            mActivityMain.changeTitle(GovernmentSchemeHelper.getTitle(mStrSchemeCategoryId));
        }
    }

    private void init(View rootView) {
        mContext = getContext();
        mRecyclerView = rootView.findViewById(R.id.fragment_govt_scheme_recycler_view);
        mRefreshLayout = rootView.findViewById(R.id.fragment_govt_scheme_refresh_layout);
        mPresenter = new PresenterGovtScheme(mContext, this);
    }

    private void attachAdapter() {
        ArrayList<GovernmentScheme> listGovtScheme = new ArrayList<>();
        mAdapter = new AdapterGovernmentScheme(this, mContext, listGovtScheme);

        mLayoutManager = new LinearLayoutManager(mContext);


        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * With no connection, the spinner stops, a dialog is shown and nothing is sent. With a
     * connection, the work moves to a new thread. Clearing the adapter is posted back to the UI
     * thread, because adapter changes must happen there. The presenter call runs on the new
     * thread.
     */
    private void requestGovtSchemes() {
        if (UtilHelper.isConnectedToInternet(mContext)) {
            mRefreshLayout.setRefreshing(true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GovernmentScheme governmentScheme = new GovernmentScheme();
                    governmentScheme.setServerAcceptedData(RemoteServer.ACCEPT_APPLICATION_JSON);
                    // Skipped when the fragment is detached or the adapter is not built yet, and
                    // in that case the old rows stay.
                    if (mAdapter != null && mActivityMain != null) {
                        mActivityMain.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.clearList(); // clear list on UI thread.
                            }
                        });
                    }

                    // A null category, for example when the fragment was built without
                    // getInstance, only logs an error and sends no request.
                    if (mStrSchemeCategoryId != null) {
                        governmentScheme.setSchemeCategoryId(mStrSchemeCategoryId);
                        Log.i(TAG, "request server to get schemes , category = " + governmentScheme.getSchemeCategoryId());
                        mPresenter.requestGovtScheme(governmentScheme);
                    } else {
                        Log.e(TAG, "mStrSchemeCategory is null in requestGovtScheme() method");
                    }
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
        // Throws ClassCastException if the host activity is not an ActivityMain.
        mActivityMain = (ActivityMain) context;
    }

    /**
     * AdapterGovernmentScheme calls this with its current list and the tapped index. The whole
     * list is passed so the next screen can page between schemes, starting at that index.
     */
    public void onViewClickedInAdapter(List<GovernmentScheme> schemeList, int position) {
        Log.i(TAG, "view clicked in adapter");
        if (mActivityMain != null) {
            mActivityMain.changeFragment(FragmentGovtSchemeApply.getInstance(schemeList, position), Const.TAG.FRAGMENT_GOVT_SCHEME_APPLY, true);
        } else {
            Log.e(TAG, "mActivityMain is null");
        }
    }


    /**
     * The null check covers callbacks that arrive before onCreateView has found the layout.
     */
    private void hideProgress() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Called once per scheme. Only a non-null scheme whose status is true is added, so the rows
     * build up one at a time after clearList has emptied the list.
     */
    @Override
    public void onGovtSchemeReceived(GovernmentScheme governmentScheme) {
        hideProgress();
        if (mAdapter != null) {
            if (governmentScheme != null && governmentScheme.getSchemeStatus()) {
                mAdapter.addGovtScheme(governmentScheme);
            }
        }
    }

    /**
     * Both failure paths stop the spinner before showing a dialog, so the user can swipe to try
     * again.
     */
    @Override
    public void onGovtSchemeFailed() {
        hideProgress();
        DialogMessage.showSimpleCustomDialog(mContext, "Failed...");
    }

    @Override
    public void onShowMessage(String message) {
        hideProgress();
        DialogMessage.showSimpleCustomDialog(mContext, message);
    }
}
