/*
 * Hosts the app's fragment screens in one container and switches between them. At creation, init
 * reads an optional scheme list and position from the launching intent. addFirstFragment then
 * picks the root screen from that: the full scheme list when no list was passed, or the apply
 * screen for one scheme when one was. The root is added without a back stack entry, while later
 * screens go through changeFragment and are stacked. Because of this, onBackPressed can use the
 * back stack count to tell when only the root remains.
 */
package org.rentario.sdfyouth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.fragment.DialogMessage;
import org.rentario.sdfyouth.fragment.FragmentGovtScheme;
import org.rentario.sdfyouth.fragment.FragmentGovtSchemeApply;
import org.rentario.sdfyouth.fragment.FragmentNotification;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class ActivityMain extends AppCompatActivity {

    private final String TAG=ActivityMain.class.getSimpleName();

    //intent extra keys
    public static final String KEY_GOVERNMENT_SCHEME_LIST="govt. scheme list";
    /**
     * Index into the list passed under KEY_GOVERNMENT_SCHEME_LIST; it picks the scheme the apply
     * screen opens with.
     */
    public static final String KEY_SELECTED_SCHEME_POSITION="selected position";

    //views
    ImageView mImgNotification;
    ImageView mImgLogo;
    TextView mTxtTitle;

    Context mContext;

    //selected scheme
    private List<GovernmentScheme> mGovernmentSchemeList=null;
    /**
     * Stays 0 when the extra is missing, so a list passed alone opens on its first scheme.
     */
    private int mSelectedSchemePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        addFirstFragment();

        mImgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNotification fragmentNotification=new FragmentNotification();
                // Stacked so back returns to the previous screen; a second tap while notifications
                // are showing does nothing, since changeFragment finds that tag already added.
                changeFragment(fragmentNotification,Const.TAG.FRAGMENT_NOTIFICATIONS,true);
            }
        });
        mImgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStackImmediate finishes each pop before the next, so the loop leaves only
                // the root that addFirstFragment added.
                int count=getSupportFragmentManager().getBackStackEntryCount();
                while (count>0){
                    getSupportFragmentManager().popBackStackImmediate();
                    count--;
                }
                // If the root already is the scheme list under this tag, changeFragment finds it
                // added and does nothing. If the root was the apply screen, the list replaces it
                // and is stacked, so back returns to the apply screen.
                FragmentGovtScheme fragmentGovtScheme=FragmentGovtScheme.getInstance(GovernmentScheme.CATEGORY_ID_GOVT_JOB_MAIN);
                changeFragment(fragmentGovtScheme,Const.TAG.FRAGMENT_GOVT_SCHEME,true);
            }
        });
    }

    private void init(){
        mContext=this;
        mImgLogo=findViewById(R.id.activity_main_img_logo);
        mImgNotification=findViewById(R.id.activity_main_img_notification);
        mTxtTitle=findViewById(R.id.activity_main_txt_title);
        // A missing intent, missing extras or a missing list key leaves the list null, which
        // addFirstFragment takes as a request for the full scheme list.
        Intent intent=getIntent();
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            if(bundle!=null){

               mGovernmentSchemeList=bundle.getParcelableArrayList(KEY_GOVERNMENT_SCHEME_LIST);
               mSelectedSchemePosition=bundle.getInt(KEY_SELECTED_SCHEME_POSITION);
            }
        }
    }

    private void addFirstFragment() {

        //if scheme list is null then show full schemes list otherwise only show current scheme
        if(mGovernmentSchemeList==null){
            FragmentGovtScheme fragmentGovtScheme=FragmentGovtScheme.getInstance(GovernmentScheme.CATEGORY_ID_GOVT_JOB_MAIN);
            // Added rather than replaced and kept off the back stack, so the first back press on
            // this screen reaches the exit dialog in onBackPressed.
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,android.R.animator.fade_out);
            fragmentTransaction.add(R.id.activity_main_fragment_container,fragmentGovtScheme,Const.TAG.FRAGMENT_GOVT_SCHEME).commit();

        }
        else {
            FragmentGovtSchemeApply fragmentGovtSchemeApply=FragmentGovtSchemeApply.getInstance(mGovernmentSchemeList,mSelectedSchemePosition);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,android.R.animator.fade_out);
            fragmentTransaction.add(R.id.activity_main_fragment_container,fragmentGovtSchemeApply,Const.TAG.FRAGMENT_GOVT_SCHEME_APPLY).commit();
        }

    }

    public void changeFragment(Fragment fragment,String tag,boolean addToBackStack){
        try {
            Log.i(TAG,"onChangeFragment() method called ");
            FragmentManager fragmentManager=getSupportFragmentManager();
            // The tag serves as a duplicate check: when a fragment found under it is attached,
            // neither branch below runs. A null fragment or tag also makes the call do nothing.
            Fragment currentFragment=fragmentManager.findFragmentByTag(tag);
            if(currentFragment==null && fragment!=null && tag!=null) {
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,android.R.animator.fade_out);
                fragmentTransaction.replace(R.id.activity_main_fragment_container,fragment,tag);
                if(addToBackStack){
                    fragmentTransaction.addToBackStack(tag);
                }
                fragmentTransaction.commit();
                Log.i(TAG, "fragment added successfully ");
            }
            // A fragment the manager still knows under the tag but that is not attached is
            // replaced by the new instance; unlike the branch above, no fade animations are set.
            if(currentFragment!=null && fragment!=null && tag!=null && !currentFragment.isAdded()) {
                FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_fragment_container,fragment,tag);
                if(addToBackStack){
                    fragmentTransaction.addToBackStack(tag);
                }
                fragmentTransaction.commit();
                Log.i(TAG,"fragment added successfully ");
            }
        }catch (Exception e){
            // A failure while building or committing the transaction is logged and swallowed, so
            // the caller gets no error and the screen stays as it was.
            Log.e(TAG,"Error in onChangeFragment() method , " +e.getMessage());
            e.printStackTrace();
        }
    }
    public void changeTitle(String title){
        // Relies on init having found the title view, so it only works once onCreate has run.
        mTxtTitle.setText(title);
    }


    @Override
    public void onBackPressed() {
        // With no entry left, back needs confirming in a dialog first. Otherwise it pops straight
        // away.
        if(getSupportFragmentManager().getBackStackEntryCount()==0){
            String message="Do you really want to exit ?? ";
            String positive="Exit";
            String negative="Cancel";
            DialogMessage.showCustomDialog(mContext, message, positive, negative, new DialogMessage.ShowDialogListener() {
                @Override
                public void onOkClicked() {
                    // Calling the superclass directly skips this override, so confirming exits
                    // instead of showing the dialog again; cancel leaves everything unchanged.
                    ActivityMain.super.onBackPressed();
                }

                @Override
                public void onCancelClicked() {

                }
            });
        }
        else {
            super.onBackPressed();
        }
    }


}
