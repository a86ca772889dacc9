package org.rentario.sdfyouth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.preference.SessionHelper;

/************************************************************* A splash screen will open here for 3 seconds ******************************************/


public class ActivitySplash extends AppCompatActivity {

    private final String TAG=ActivitySplash.class.getSimpleName();
    private final Handler mHandler=new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //after 3 seconds open main screen if user is logged in, otherwise go screen
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The session is read when the delay fires, not when the screen is created.
                if(SessionHelper.getInstance(ActivitySplash.this).isUserLoggedIn()){
                    Log.i(TAG,"User is already logged in");
                    startActivity(new Intent(ActivitySplash.this,ActivityMain.class));
                }else {
                    startActivity(new Intent(ActivitySplash.this,ActivityGo.class));
                }

                finish();
            }
        },3000);

        //initialise logo
        ImageView imgLogo=findViewById(R.id.activity_splash_logo);


        //animations
        Animation animationFadeIn=AnimationUtils.loadAnimation(this, R.anim.anim_logo_fade_in);
        Animation animationScale=AnimationUtils.loadAnimation(this,R.anim.anim_logo_scale);
        Animation animationTranslate=AnimationUtils.loadAnimation(this,R.anim.anim_translate);

        // false lets each animation keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(animationFadeIn);
        animationSet.addAnimation(animationScale);
        animationSet.addAnimation(animationTranslate);
        animationSet.setFillAfter(true); //sets the last Transformation that was held by the Animation to be held after the animation completes

        imgLogo.startAnimation(animationSet); //play animations on logo
    }

    @Override
    protected void onDestroy() {
        // A screen left before the 3 seconds opens nothing.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
