/*
 * Lists GovernmentScheme entries as rows that show only the title. The constructor's list is kept
 * by reference, so addGovtScheme and clearList edit the caller's list and then notify the
 * RecyclerView. When a FragmentNotificationOthers was supplied, tapping a row asks ActivityMain to
 * show FragmentGovtSchemeApply for the whole list at that position, so the context must then be an
 * ActivityMain.
 */
package org.rentario.sdfyouth.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.fragment.FragmentGovtSchemeApply;
import org.rentario.sdfyouth.fragment.FragmentNotificationOthers;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class AdapterNotificationOthers extends RecyclerView.Adapter<AdapterNotificationOthers.MyViewHolder> {
    private static final String TAG = AdapterNotificationOthers.class.getSimpleName();
    private Context mContext;
    /**
     * The constructor discards this empty list and stores its argument as given. With a null
     * argument, addGovtScheme and clearList skip their work.
     */
    private List<GovernmentScheme> mSchemeList = new ArrayList<>();
    private FragmentNotificationOthers mFragmentNotificationsOthers;


    public AdapterNotificationOthers(FragmentNotificationOthers fragmentNotificationsOthers,
                                     Context mContext,
                                     List<GovernmentScheme> mSchemeList) {
        this.mContext = mContext;
        this.mSchemeList = mSchemeList;
        this.mFragmentNotificationsOthers = fragmentNotificationsOthers;
    }


    //adding new record to recyclerview
    public void addGovtScheme(GovernmentScheme governmentScheme) {

        if (mSchemeList != null) {
            mSchemeList.add(governmentScheme);
            // The new row is always the last one: growing from 0 to 1 row announces an insert at
            // index 0.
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
    public AdapterNotificationOthers.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_notification_others, null);
        // A null parent at inflation drops the root's layout size, so full width and content
        // height are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdapterNotificationOthers.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AdapterNotificationOthers.MyViewHolder holder, final int position) {
        // position is final so the listener can reuse it when the row is tapped.
        final GovernmentScheme governmentScheme = mSchemeList.get(position);
        holder.txtTitle.setText(governmentScheme.getTitle());

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a fragment reference the rows ignore taps.
                if (mFragmentNotificationsOthers != null) {
                    ActivityMain main = (ActivityMain) mContext;
                    if (main != null) {
                        // The full list plus the position is passed instead of the single scheme,
                        // so the opened screen gets every entry along with the one that was
                        // tapped.
                        main.changeFragment(FragmentGovtSchemeApply.getInstance(mSchemeList, position),
                                Const.TAG.FRAGMENT_GOVT_SCHEME_APPLY, true);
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

        TextView txtTitle;
        View layoutView;

        /**
         * Caches the title view and the clickable container once per holder.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.recycler_notification_others_txt_name);
            layoutView = itemView.findViewById(R.id.recycler_notification_others_layout_view);
        }
    }
}
