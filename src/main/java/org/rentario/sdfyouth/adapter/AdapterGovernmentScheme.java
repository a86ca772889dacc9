/*
 * Binds GovernmentScheme entries into rows showing a title and, except for the
 * CATEGORY_ID_GOVT_JOB_MAIN category, an HTML description. The list reference comes from the
 * constructor and is shared with the caller, and addGovtScheme and clearList change it in place
 * and then notify the RecyclerView. A row tap opens FragmentGovtSchemeApply on the whole list at
 * that row's position through ActivityMain, but only when a FragmentGovtScheme was supplied, and
 * in that case the context must be an ActivityMain.
 */
package org.rentario.sdfyouth.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.fragment.FragmentGovtScheme;
import org.rentario.sdfyouth.fragment.FragmentGovtSchemeApply;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class AdapterGovernmentScheme extends RecyclerView.Adapter<AdapterGovernmentScheme.MyViewHolder> {

    private static final String TAG = AdapterGovernmentScheme.class.getSimpleName();
    private Context mContext;
    private List<GovernmentScheme> mSchemeList = new ArrayList<>();
    private FragmentGovtScheme mFragmentGovtScheme;


    public AdapterGovernmentScheme(FragmentGovtScheme fragmentGovtScheme, Context mContext,
                                   List<GovernmentScheme> mSchemeList) {
        this.mContext = mContext;
        this.mSchemeList = mSchemeList;
        this.mFragmentGovtScheme = fragmentGovtScheme;

        // The empty list from the field initializer has just been replaced by the argument, and
        // calling size() here means a null argument throws at construction.
        Log.i(TAG, "construct scheme size = " + mSchemeList.size());
    }


    //adding new record to recyclerview
    public void addGovtScheme(GovernmentScheme governmentScheme) {

        if (mSchemeList != null) {
            mSchemeList.add(governmentScheme);
            // This is the index of the appended row: with 5 rows before the add, the size becomes
            // 6 and row 5 is announced.
            notifyItemInserted(getItemCount() - 1);
        }
    }


    //clear the list
    public void clearList() {
        if (mSchemeList != null) {
            mSchemeList.clear();
            notifyDataSetChanged();
        }
    }



    @NonNull
    @Override
    public AdapterGovernmentScheme.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_government_scheme, null);
        // Inflating with a null parent drops the root layout's size attributes, so the row is
        // given full width and content height explicitly.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdapterGovernmentScheme.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AdapterGovernmentScheme.MyViewHolder holder, final int position) {
        final GovernmentScheme governmentScheme = mSchemeList.get(position);
        String schemeCategoryId = governmentScheme.getSchemeCategoryId();

        holder.txtTitle.setText(governmentScheme.getTitle());

        //for category "1" don't show description, otherwise show description
        if (GovernmentScheme.CATEGORY_ID_GOVT_JOB_MAIN.equals(schemeCategoryId)) {
            // Rows are recycled, so both branches set visibility. Without VISIBLE below, a holder
            // last used for a job-main row would keep its description hidden when it shows another
            // category.
            holder.txtDescription.setVisibility(View.GONE);
        } else {
            holder.txtDescription.setVisibility(View.VISIBLE);
            holder.txtDescription.setText(Html.fromHtml(governmentScheme.getDescription()));
        }


        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null fragment the rows are display-only and taps do nothing.
                if (mFragmentGovtScheme != null) {
                    ActivityMain main = (ActivityMain) mContext;
                    if (main != null) {
                        main.changeFragment(FragmentGovtSchemeApply.getInstance(mSchemeList,
                                position),
                                Const.TAG.FRAGMENT_GOVT_SCHEME_APPLY
                                , true);
                    }
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return mSchemeList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtDescription;
        View layoutView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.recycler_government_scheme_txt_title);
            txtDescription = itemView.findViewById(R.id.recycler_government_scheme_txt_description_short);
            layoutView = itemView.findViewById(R.id.recycler_government_scheme_layout_view);
        }
    }
}
