/*
 * Shows the schemes passed on by FragmentGovtScheme as a horizontal pager that opens on the tapped
 * scheme, and reports the results of applying. getInstance packs the list and the index into the
 * arguments. onCreate unpacks them and picks the selected scheme, which is used for the title, and
 * onCreateView builds the pager. The adapter gets the presenter directly, so apply requests go
 * from the adapter to PresenterApplyScheme. Its answers come back through the
 * ContractApplyScheme.View callbacks here.
 */
package org.rentario.sdfyouth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.adapter.AdapterGovtSchemeApply;
import org.rentario.sdfyouth.contract.ContractApplyScheme;
import org.rentario.sdfyouth.helper.GovernmentSchemeHelper;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.rentario.sdfyouth.presenter.PresenterApplyScheme;

public class FragmentGovtSchemeApply extends Fragment implements ContractApplyScheme.View {
    private final String TAG = FragmentGovtSchemeApply.class.getSimpleName();
    RecyclerView mRecyclerView;
    ActivityMain mActivityMain;
    Context mContext;
    List<GovernmentScheme> mListGovtSchemes;
    GovernmentScheme mSelectedGovernmentScheme;
    int mSelectedPosition;
    ContractApplyScheme.Presenter mPresenter;
    /**
     * Progress dialog labelled "Applying...". It is created in init, and this class only ever
     * dismisses it.
     */
    DialogLoader mLoader;

    public static final String KEY_GOVT_SCHEME_LIST = "bob list";
    public static final String KEY_SELECTED_JOB_POSITION = "selected position";

    public FragmentGovtSchemeApply() {
    }

    /**
     * The list must be an ArrayList of Parcelable schemes, because it is cast and stored as a
     * parcelable list. Any other List type fails the cast.
     */
    public static FragmentGovtSchemeApply getInstance(List<GovernmentScheme> list, int selectedPosition) {
        FragmentGovtSchemeApply fragmentGovtSchemeApply = new FragmentGovtSchemeApply();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_GOVT_SCHEME_LIST, (ArrayList) list);
        bundle.putInt(KEY_SELECTED_JOB_POSITION, selectedPosition);
        fragmentGovtSchemeApply.setArguments(bundle);
        return fragmentGovtSchemeApply;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mListGovtSchemes = bundle.getParcelableArrayList(KEY_GOVT_SCHEME_LIST);
            mSelectedPosition = bundle.getInt(KEY_SELECTED_JOB_POSITION);

            // Bounds check: position + 1 <= size means position < size. For example, with size 3,
            // positions 0 to 2 pass and 3 fails. When the check fails, the selected scheme stays
            // null and onCreateView leaves the title unchanged.
            if (mListGovtSchemes != null && (mSelectedPosition + 1 <= mListGovtSchemes.size())) {
                mSelectedGovernmentScheme = mListGovtSchemes.get(mSelectedPosition);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_govt_scheme_apply, container, false);
        init(view);

        // The title comes from the selected scheme's own category id; this fragment has no
        // category argument.
        if (mActivityMain != null && mSelectedGovernmentScheme != null) {
            mActivityMain.changeTitle(GovernmentSchemeHelper.getTitle(mSelectedGovernmentScheme.getSchemeCategoryId()));
        }

        setUpAdapter();
        return view;
    }

    private void init(View view) {
        mContext = getContext();
        mLoader = DialogLoader.getInstance(true, "Applying...");
        mPresenter = new PresenterApplyScheme(mContext, this);
        mRecyclerView = view.findViewById(R.id.fragment_govt_scheme_apply_recycler_view);
    }


    private void setUpAdapter() {
        Log.i(TAG, "setUpAdapter() method called");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // The adapter shares the same list object and the presenter, so apply actions start from
        // inside the pager items.
        AdapterGovtSchemeApply adapter = new AdapterGovtSchemeApply(mContext, mPresenter, mListGovtSchemes);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // The snap helper makes each swipe stop on one whole item. Scrolling to the saved index
        // then opens the pager on the scheme that was tapped.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.scrollToPosition(mSelectedPosition);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivityMain = (ActivityMain) context;
    }


    private void hideLoader() {
        // dismiss is called only while the loader is added, so this does nothing if the loader was
        // never shown.
        if (mLoader != null && mLoader.isAdded()) {
            mLoader.dismiss();
        }
    }

    /**
     * Only logs the success.
     */
    @Override
    public void onAppliedSuccessfully() {
        Log.i(TAG, "job applied successfully");
    }

    @Override
    public void onFailed() {
        hideLoader();
        DialogMessage.showSimpleCustomDialog(mContext, "Failed");
    }

    @Override
    public void onShowMessage(String message) {
        // Server messages also dismiss the loader before the dialog appears.
        hideLoader();
        DialogMessage.showSimpleCustomDialog(mContext, message);
    }
}
