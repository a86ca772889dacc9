/*
 * Shows each GovernmentScheme as an item filling the list, with its title, a scrollable HTML
 * description and an Apply button, and it carries out the apply step. Binding sets the button's
 * visibility from the scheme's category, URL and apply type, and a click then checks the URL again
 * against Patterns.WEB_URL. If the URL passes and the device is online, the scheme is marked to
 * accept JSON and handed to the presenter on a new thread, while ActivityBrowser starts at once
 * with the scheme as an extra. If either check fails, a DialogMessage is shown instead.
 */
package org.rentario.sdfyouth.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityBrowser;
import org.rentario.sdfyouth.contract.ContractApplyScheme;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.fragment.DialogMessage;
import org.rentario.sdfyouth.helper.GovernmentSchemeHelper;
import org.rentario.sdfyouth.helper.UtilHelper;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class AdapterGovtSchemeApply extends RecyclerView.Adapter<AdapterGovtSchemeApply.MyViewHolder> {

    private static final String TAG = AdapterGovtSchemeApply.class.getSimpleName();

    private List<GovernmentScheme> mListGovtScheme;
    private Context mContext;
    /**
     * applyScheme is called from the worker thread started in applyJob, not from the UI thread.
     */
    ContractApplyScheme.Presenter mPresenter;


    public AdapterGovtSchemeApply(Context mContext, ContractApplyScheme.Presenter presenter,
                                  List<GovernmentScheme> mListGovtScheme) {
        this.mContext = mContext;
        this.mListGovtScheme = mListGovtScheme;
        this.mPresenter = presenter;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recycler_govt_scheme_apply, null);
        // Both dimensions are MATCH_PARENT, so each item takes the RecyclerView's full area. The
        // explicit params are needed because inflating with a null parent ignores the root's own
        // size attributes.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final GovernmentScheme governmentScheme = mListGovtScheme.get(position);
        if (governmentScheme != null) {
            Log.i(TAG, "scheme category = " + governmentScheme.getSchemeCategoryId());

            holder.mTxtTitle.setText(governmentScheme.getTitle());
            holder.mTxtDescription.setText(Html.fromHtml(governmentScheme.getDescription()));
            // Lets the description TextView scroll its own text inside the fixed item height.
            holder.mTxtDescription.setMovementMethod(new ScrollingMovementMethod());
        }

        // This runs even when the scheme is null, so in that case the button is hidden and a
        // recycled holder does not keep its old state.
        showOrHideApplyButton(governmentScheme, holder);

        //on apply button click, apply that scheme.
        holder.mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyButtonClicked(holder, governmentScheme);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListGovtScheme.size();
    }


    /**
     * Example: a category the helper allows, a non-empty URL, and an apply type that is not
     * APPLY_NONE in any letter case gives VISIBLE. Failing any one of the three gives GONE.
     */
    private void showOrHideApplyButton(GovernmentScheme governmentScheme, MyViewHolder holder) {
        Log.i(TAG, "showOrHideApplyButton() method called");
        if (governmentScheme != null) {
            Log.i(TAG, "apply type = " + governmentScheme.getApplyTypeOnlineOffline());
            String schemeWebsite = governmentScheme.getSchemeUrl();

            //whether the scheme category allows the apply button
            boolean showStatus = GovernmentSchemeHelper.getShowApplyButtonStatus(governmentScheme.getSchemeCategoryId());

            //If category doesn't allow it, url is empty or apply type is "none", don't show apply button
            if (!showStatus || TextUtils.isEmpty(schemeWebsite) ||
                    GovernmentScheme.APPLY_NONE.equalsIgnoreCase(governmentScheme.getApplyTypeOnlineOffline())) {
                holder.mBtnApply.setVisibility(View.GONE);
            } else {
                holder.mBtnApply.setVisibility(View.VISIBLE);
            }
        } else {
            //no scheme, hide that button
            holder.mBtnApply.setVisibility(View.GONE);
        }

    }


    private void onApplyButtonClicked(MyViewHolder holder, GovernmentScheme governmentScheme) {
        Log.i(TAG, "onApplyButtonClicked() method called");
        //get scheme url
        String schemeUrl = governmentScheme.getSchemeUrl();

        Log.i(TAG, "apply button clicked , schemeUrl = " + schemeUrl);
        // matches() requires the whole string to be a web URL, not just to contain one, and a null
        // or empty URL is rejected before the pattern runs.
        if (schemeUrl == null || schemeUrl.isEmpty() || !Patterns.WEB_URL.matcher(schemeUrl).matches()) {
            //if scheme url is not valid don't apply and also don't show apply button again
            holder.mBtnApply.setVisibility(View.GONE);
            DialogMessage.showSimpleCustomDialog(mContext, "Scheme can not be applied", "Scheme URL is not valid " +
                    "so you can not apply job.");
        } else {
            applyJob(governmentScheme);
        }
    }


    private void applyJob(final GovernmentScheme governmentScheme) {
        Log.i(TAG, "applyJob() method called");
        //first check internet connection
        if (UtilHelper.isConnectedToInternet(mContext)) {
            //start new Thread and post scheme data to server
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (governmentScheme != null) {
                        // The accept type is set on the same scheme object that is also passed to
                        // ActivityBrowser below.
                        governmentScheme.setServerAcceptedData(RemoteServer.ACCEPT_APPLICATION_JSON);
                        //post govt scheme

                        mPresenter.applyScheme(governmentScheme);
                    }
                }
            });
            // The thread is not joined, so the browser starts right away, and the result of the
            // post is not seen here.
            thread.start();

            //open activity browser
            Intent intent = new Intent(mContext, ActivityBrowser.class);
            // The cast requires the GovernmentScheme instance to be Serializable at runtime. It is
            // stored under KEY_GOVERNMENT_JOB.
            intent.putExtra(ActivityBrowser.KEY_GOVERNMENT_JOB, (Serializable) governmentScheme);
            mContext.startActivity(intent);
        } else {
            //show network error
            DialogMessage.showSimpleCustomDialog(mContext, "No Connection...");
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTxtTitle, mTxtDescription;
        Button mBtnApply;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.fragment_govt_scheme_apply_txt_title);
            mTxtDescription = itemView.findViewById(R.id.fragment_govt_scheme_apply_txt_description);
            mBtnApply = itemView.findViewById(R.id.fragment_govt_scheme_apply_btn_apply);
        }
    }

}
