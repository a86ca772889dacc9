/*
 * Shows a list of GovernmentScheme entries as rows, each with a title, an HTML-rendered
 * description and a View button. The adapter keeps the very list object it is given, so
 * addAppliedScheme and clearList change the caller's list too and then tell the RecyclerView which
 * rows changed. Tapping View hands that same list and the row's position to
 * FragmentGovtSchemeApply, which ActivityMain swaps in, so the context passed in must be an
 * ActivityMain.
 */
package org.rentario.sdfyouth.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.fragment.FragmentGovtSchemeApply;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class AdapterAppliedScheme extends RecyclerView.Adapter<AdapterAppliedScheme.MyViewHolder> {
    private static final String TAG = AdapterAppliedScheme.class.getSimpleName();
    private List<GovernmentScheme> mListGovtScheme;
    private Context mContext;


    public AdapterAppliedScheme(Context mContext, List<GovernmentScheme> mListGovtScheme) {
        this.mContext = mContext;
        this.mListGovtScheme = mListGovtScheme;
    }

    //add new Applied Scheme
    public void addAppliedScheme(GovernmentScheme scheme) {
        mListGovtScheme.add(scheme);
        // After the add the size has grown by one, so size minus one is the new row's index: a
        // list of 3 becomes 4 and row 3 is announced.
        notifyItemInserted(getItemCount() - 1);
    }


    //clear the list
    public void clearList() {
        if (mListGovtScheme != null) {
            mListGovtScheme.clear();
            // Every position disappears at once, so a full refresh is signalled instead of
            // per-item removals.
            notifyDataSetChanged();
        }
    }


    @Override
    public AdapterAppliedScheme.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recycler_applied_scheme, null);
        return new AdapterAppliedScheme.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AdapterAppliedScheme.MyViewHolder holder, final int position) {
        // position is final so the click listener below can capture it, and it indexes the same
        // list that the fragment receives.
        final GovernmentScheme governmentScheme = mListGovtScheme.get(position);
        holder.txtTitle.setText(governmentScheme.getTitle());
        // Html.fromHtml turns markup in the description into styled text instead of showing the
        // tags.
        holder.txtDescriptionShort.setText(Html.fromHtml(governmentScheme.getDescription()));

        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain main = (ActivityMain) mContext;
                if (main != null) {
                    //full view of applied scheme
                    main.changeFragment(FragmentGovtSchemeApply.getInstance(mListGovtScheme,
                            position),
                            Const.TAG.FRAGMENT_GOVT_SCHEME_APPLY
                            , true);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mListGovtScheme.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtDescriptionShort, txtDate;
        Button btnView;

        /**
         * Looks up each child view once per holder so that every later bind reuses these
         * references.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.recycler_applied_scheme_txt_title);
            txtDate = itemView.findViewById(R.id.recycler_applied_scheme_txt_date);
            btnView = itemView.findViewById(R.id.recycler_applied_scheme_btn_view);
            txtDescriptionShort = itemView.findViewById(R.id.recycler_applied_scheme_txt_description_short);
        }
    }
}
