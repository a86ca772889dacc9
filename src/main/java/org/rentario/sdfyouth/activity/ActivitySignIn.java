/*
 * Signs a user in by phone number and password. A tap on the sign-in button runs signIn, which
 * checks for empty fields, then the format rules in checkValidation, then connectivity. Only after
 * all three does it show a loader and hand a User to the presenter. The presenter answers through
 * one of three ContractSignIn.View callbacks. Each callback dismisses the loader, and success
 * opens ActivityMain and finishes this screen. Errors from every stage share one text view,
 * mTxtWrongCredentials.
 */
package org.rentario.sdfyouth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.contract.ContractSignIn;
import org.rentario.sdfyouth.fragment.DialogLoader;
import org.rentario.sdfyouth.helper.UtilHelper;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.User;
import org.rentario.sdfyouth.presenter.PresenterSignIn;

public class ActivitySignIn extends AppCompatActivity implements View.OnClickListener, ContractSignIn.View {

    private final String TAG=ActivitySignIn.class.getSimpleName();


    //views
    EditText mEditPhone,mEditPassword;
    View mLayoutDetails;
    TextView mTxtMessage,mTxtWrongCredentials;
    Button mBtnSign,mBtnSignUp;

    Context mContext;
    ContractSignIn.Presenter mPresenter;
    /**
     * The instance built in init is never shown here; it only gives the first isAdded check in
     * signIn an object to test.
     */
    DialogLoader mDialogLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        init();

        // The activity listens to all three controls, and onClick tells them apart by view id.
        findViewById(R.id.activity_sign_in_btn_sign_in).setOnClickListener(this);
        findViewById(R.id.activity_sign_in_btn_sign_up).setOnClickListener(this);
        findViewById(R.id.activity_sign_in_txt_forgot_password).setOnClickListener(this);
    }

    private void init(){
        mContext=this;
        mPresenter=new PresenterSignIn(mContext);
        mDialogLoader=DialogLoader.getInstance(true,getString(R.string.loader_message_registering));
        mEditPhone=findViewById(R.id.activity_sign_in_edit_phone_number);
        mEditPassword=findViewById(R.id.activity_sign_in_edit_password);
        mLayoutDetails=findViewById(R.id.activity_sign_in_layout_details);
        mBtnSign=findViewById(R.id.activity_sign_in_btn_sign_in);
        mBtnSignUp=findViewById(R.id.activity_sign_in_btn_sign_up);
        mTxtMessage=findViewById(R.id.activity_sign_in_txt_message);
        mTxtWrongCredentials=findViewById(R.id.activity_sign_in_txt_wrong_credentials);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_sign_in_btn_sign_in:
                //sign in
                signIn();
                break;
            case R.id.activity_sign_in_btn_sign_up:
                //register
                startActivity(new Intent(ActivitySignIn.this,ActivitySignUp.class));
                break;
            case R.id.activity_sign_in_txt_forgot_password:
                startActivity(new Intent(this,ActivityForgotPassword.class));
                break;
        }
    }

    private void signIn(){
        Log.i(TAG,"register button clicked...");
        // Empty input is checked first so it gets its own message instead of failing the format
        // checks below.
        if(isAnyFieldEmpty()){
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText("All fields are required");

        }else if(checkValidation()){

            if(UtilHelper.isConnectedToInternet(mContext)){
                Log.i(TAG,"Login....");
                // A new loader is made for each attempt, so the field always points at the one
                // currently shown. showNow adds it at once, so a second tap while it shows sends
                // nothing more.
                if(mDialogLoader.isAdded()) return;
                mDialogLoader=DialogLoader.getInstance(true,"Logging in...");
                mDialogLoader.showNow(getSupportFragmentManager(),Const.TAG.FRAGMENT_LOADER);
                // Brings the form back if an earlier offline attempt hid it.
                mLayoutDetails.setVisibility(View.VISIBLE);
                mTxtMessage.setVisibility(View.GONE);


                User user=new User();
                user.setPhoneNumber(mEditPhone.getText().toString().trim());
                // Both values are sent trimmed, as the checks measured them.
                user.setPassword(mEditPassword.getText().toString().trim());

                mPresenter.signIn(user);

            }else {
                // Offline, the form is hidden and the no-connection text takes its place; nothing
                // is sent and no loader appears.
                mLayoutDetails.setVisibility(View.GONE);
                mTxtMessage.setVisibility(View.VISIBLE);
                mTxtMessage.setText(getText(R.string.no_connection));
            }
        }
    }

    private boolean isAnyFieldEmpty(){
        // Trimming makes a field holding only spaces count as empty.
        if(TextUtils.isEmpty(mEditPhone.getText().toString().trim())){
            return true;
        }
        else if(TextUtils.isEmpty(mEditPassword.getText().toString().trim())){
            return true;
        }
        return false;
    }

    private boolean checkValidation(){
        String  mobileNumber=mEditPhone.getText().toString().trim();
        // Patterns.PHONE also accepts separators such as '-', spaces and '+', so the check below
        // asks for exactly 10 digits. For example, "98765-4321" fails it.
        if(!Patterns.PHONE.matcher(mobileNumber).matches()){
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText("Enter Valid Contact Number");
            return false;
        }else if(!mobileNumber.matches("[0-9]{10}")){
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText("Phone number must contain 10 digits");
            return false;
        }
        else if(mEditPassword.getText().toString().trim().length()<6){
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText("The password must be at least 6 characters.");
            return false;
        }
        return true;
    }

    private void hideLoader(){
        // The isAdded guard skips the dismiss when no loader is showing. The state-loss variant
        // lets a callback that arrives after the activity saved its state dismiss without
        // throwing.
        if(mDialogLoader!=null && mDialogLoader.isAdded()){
            mDialogLoader.dismissAllowingStateLoss();
        }
    }
    @Override
    public void onSignInSuccess() {
        hideLoader();
        startActivity(new Intent(mContext,ActivityMain.class));
        // Finishing takes sign-in out of the task, so back from the main screen does not return
        // here.
        finish();
    }

    @Override
    public void onSignInFailed() {
        hideLoader();
        mTxtWrongCredentials.setVisibility(View.VISIBLE);
        mTxtWrongCredentials.setText("Login failed");

    }

    @Override
    public void onShowMessage(String message) {
        hideLoader();
        mTxtWrongCredentials.setVisibility(View.VISIBLE);
        mTxtWrongCredentials.setText(message);
    }
}
