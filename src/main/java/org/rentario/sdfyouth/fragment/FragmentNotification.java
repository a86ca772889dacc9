/*
 * A menu of notification groups, where each of four tapped views opens another screen through
 * ActivityMain.changeFragment. One opens the applied-scheme list and sets its title here. The
 * other three open FragmentGovtScheme for a fixed category, and that fragment sets its own title
 * from the category. The activity reference from onAttach is checked before each use, so a tap
 * while the fragment is detached does nothing.
 */
package org.rentario.sdfyouth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class FragmentNotification extends Fragment {
    private final String TAG = FragmentNotification.class.getSimpleName();
    ActivityMain mActivityMain;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        mContext = getContext();

        if (mActivityMain != null) {
            // Set every time the view is created, so the title comes back whenever this view is
            // rebuilt.
            mActivityMain.changeTitle(getResources().getString(R.string.notifications));
        }

        view.findViewById(R.id.fragment_notification_applied_scheme_txt_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivityMain != null) {
                    mActivityMain.changeFragment(new FragmentAppliedScheme(), Const.TAG.FRAGMENT_APPLIED_SCHEME, true);
                    // FragmentAppliedScheme gets its title from here, after the swap.
                    mActivityMain.changeTitle("Applied Schemes");
                }
            }
        });

        view.findViewById(R.id.fragment_notification_govt_job).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category buttons differ only in the category constant they pass, and all of
                // them use the FRAGMENT_GOVT_SCHEME tag.
                FragmentGovtScheme fragmentGovtScheme = FragmentGovtScheme.getInstance(GovernmentScheme.CATEGORY_ID_NOTIFICATION_GOVT_JOB);
                if (mActivityMain != null) {
                    mActivityMain.changeFragment(fragmentGovtScheme, Const.TAG.FRAGMENT_GOVT_SCHEME, true);
                }
            }
        });

        view.findViewById(R.id.fragment_notification_sports).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentGovtScheme fragmentGovtScheme = FragmentGovtScheme.getInstance(GovernmentScheme.CATEGORY_ID_NOTIFICATION_SPORTS);
                if (mActivityMain != null) {
                    mActivityMain.changeFragment(fragmentGovtScheme, Const.TAG.FRAGMENT_GOVT_SCHEME, true);
                }
            }
        });

        view.findViewById(R.id.fragment_notification_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivityMain != null) {
                    FragmentGovtScheme fragmentGovtScheme = FragmentGovtScheme.getInstance(GovernmentScheme.CATEGORY_ID_NOTIFICATION_OTHERS);
                    if (mActivityMain != null) {
                        mActivityMain.changeFragment(fragmentGovtScheme, Const.TAG.FRAGMENT_GOVT_SCHEME, true);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an ActivityMain.
        mActivityMain = (ActivityMain) context;
    }
}
