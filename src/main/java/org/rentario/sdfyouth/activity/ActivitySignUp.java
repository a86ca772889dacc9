/*
 * Registers a new account from a name, phone number, password and confirmation. The sign-up button
 * runs registerUser, which requires all four fields to be filled, then checks the phone number,
 * then calls validatePassword, then checks connectivity. Only then does it show the loader and
 * pass the User built by getUserDetails to the presenter. The presenter replies through one of
 * four ContractSignUp.View callbacks. Each callback dismisses the loader, and every one except
 * success writes a message into mTxtWrongCredentials. On success the user is sent to the sign-in
 * screen rather than being signed in directly.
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

import java.util.regex.Pattern;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.contract.ContractSignUp;
import org.rentario.sdfyouth.fragment.DialogLoader;
import org.rentario.sdfyouth.helper.UtilHelper;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.User;
import org.rentario.sdfyouth.presenter.PresenterSignUp;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener, ContractSignUp.View {

    private final String TAG=ActivitySignUp.class.getSimpleName();

    //views
    EditText mEditName,mEditPhone,mEditPassword,mEditConfirmPassword;
    View mLayoutDetails;
    TextView mTxtMessage,mTxtWrongCredentials;
    Button mBtnSign;
    Button mBtnSignUp;

    Context mContext;
    ContractSignUp.Presenter mPresenter;
    DialogLoader mDialogLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        init();
        mBtnSign.setOnClickListener(this);
        mBtnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_sign_up_btn_sign_in:
                //sign in
                startActivity(new Intent(ActivitySignUp.this,ActivitySignIn.class));
                break;
            case R.id.activity_sign_up_btn_sign_up:
                //register
                registerUser();
                break;
        }
    }

    private void registerUser(){
        Log.i(TAG,"register button clicked...");
        // Each stage writes its own message into mTxtWrongCredentials. The && below stops at a
        // failing phone check, so validatePassword runs only for a valid number and the message
        // shown is always the first failure.
        if(isAnyFieldEmpty()){
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText("All fields are required");

        }else if(checkValidation() && validatePassword()){

            if(UtilHelper.isConnectedToInternet(mContext)){
                Log.i(TAG,"registering....");
                // Reuses the loader built in init on every attempt. showNow adds it at once, so a
                // second tap while it shows registers nothing more.
                if(mDialogLoader.isAdded()) return;
                mDialogLoader.showNow(getSupportFragmentManager(),Const.TAG.FRAGMENT_LOADER);
                mLayoutDetails.setVisibility(View.VISIBLE);
                mTxtMessage.setVisibility(View.GONE);

                // getUserDetails reads the fields again, trimmed the same way the checks read
                // them.
                User user=getUserDetails();
                mPresenter.createAccount(user);

            }else {
                // Offline, the form is hidden and the no-connection text replaces it; nothing is
                // sent and no loader is shown.
                mLayoutDetails.setVisibility(View.GONE);
                mTxtMessage.setVisibility(View.VISIBLE);
                mTxtMessage.setText(getText(R.string.no_connection));
            }
        }
    }


    private void init(){
        mContext=this;
        mPresenter=new PresenterSignUp(mContext);
        // The one loader for this screen. registerUser reuses it on every attempt, so its text is
        // always the registering message.
        mDialogLoader=DialogLoader.getInstance(true,getString(R.string.loader_message_registering));
        mEditName=findViewById(R.id.activity_sign_up_edit_name);
        mEditPhone=findViewById(R.id.activity_sign_up_edit_phone_number);
        mEditPassword=findViewById(R.id.activity_sign_up_edit_password);
        mEditConfirmPassword=findViewById(R.id.activity_sign_up_edit_confirm_pass);
        mLayoutDetails=findViewById(R.id.activity_sign_up_layout_details);
        mBtnSign=findViewById(R.id.activity_sign_up_btn_sign_in);
        mBtnSignUp=findViewById(R.id.activity_sign_up_btn_sign_up);
        mTxtMessage=findViewById(R.id.activity_sign_up_txt_message);
        mTxtWrongCredentials=findViewById(R.id.activity_sign_up_txt_wrong_credentials);
    }

    /**
     * Applies the same two phone rules as sign-in, Patterns.PHONE first and then exactly ten
     * digits; the password rules are in validatePassword.
     */
    private boolean checkValidation(){
        String  mobileNumber=mEditPhone.getText().toString().trim();
        if(!Patterns.PHONE.matcher(mobileNumber).matches()){
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText("Enter Valid Contact Number");
            return false;
        }else if(!mobileNumber.matches("[0-9]{10}")){
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText("Phone number must contain 10 digits");
            return false;
        }
        return true;
    }
    private boolean isAnyFieldEmpty(){
        // Fields are tested in form order after trimming, so a name of only spaces counts as
        // empty.
        if(TextUtils.isEmpty(mEditName.getText().toString().trim())){
           return true;
        }else if(TextUtils.isEmpty(mEditPhone.getText().toString().trim())){
           return true;
        }else if(TextUtils.isEmpty(mEditPassword.getText().toString().trim())){
            return true;
        }else if(TextUtils.isEmpty(mEditConfirmPassword.getText().toString().trim())){
            return true;
        }
        return false;
    }

    private boolean validatePassword(){
        String password=mEditPassword.getText().toString().trim();
        String confirmPassword=mEditConfirmPassword.getText().toString().trim();
        boolean alphabetsFound=password.matches(".*[a-zA-Z]+.*");
        boolean digitFound=password.matches(".*\\d.*");
        // Anything that is not an ASCII letter or digit counts as special, including a space
        // inside the password or a letter such as 'é'.
        Pattern regex=Pattern.compile("[^a-zA-Z0-9]");
        boolean containsSpecialChar=regex.matcher(password).find();

        Log.i(TAG,"digit = "+digitFound);
        Log.i(TAG,"alphabets = "+alphabetsFound);
        Log.i(TAG,"hasSpecialChar = "+containsSpecialChar);

        // The rules run in a fixed order and only the first failure is shown. "abcdef1" has
        // letters and a digit but no special character, so it fails here. "ab@12" passes this
        // check but fails the length check at 5 characters. "ab@123" with confirmation "ab@124"
        // reaches the match check and fails there.
        if(!alphabetsFound || !digitFound || !containsSpecialChar){
            String message=getString(R.string.register_password_validation_message);


            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText(message);
        }else if(password.length()<6 || confirmPassword.length()<6){
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText("Password must contain at least 6 characters");
        }
        else if(!password.equals(confirmPassword)){
            String message=getString(R.string.register_password_not_match_message);
            mTxtWrongCredentials.setVisibility(View.VISIBLE);
            mTxtWrongCredentials.setText(message);
        }
        else {
            return  true;
        }

        return false;
    }
    private User getUserDetails(){
        User user=new User();
        user.setName(mEditName.getText().toString().trim());
        user.setPhoneNumber(mEditPhone.getText().toString().trim());
        user.setPassword(mEditPassword.getText().toString().trim());
        // The confirmation is sent too, trimmed like the password it was compared with.
        user.setPasswordConfirmation(mEditConfirmPassword.getText().toString().trim());

        return user;
    }
    private void hideLoader(){
        // Dismissing after every reply lets the next attempt show the same loader again, since
        // registerUser returns early while it is still added.
        if(mDialogLoader!=null){
            mDialogLoader.dismissAllowingStateLoss();
        }
    }


    @Override
    public void onSignUpSuccess() {
        hideLoader();
        startActivity(new Intent(mContext,ActivitySignIn.class));
        // Finishing removes the filled form from the task, and the new account is then used on the
        // sign-in screen opened here.
        finish();

    }


    @Override
    public void onSignUpFailed() {
        hideLoader();
        mTxtWrongCredentials.setVisibility(View.VISIBLE);
        mTxtWrongCredentials.setText("Failed...");
    }

    @Override
    public void onShowMessage(String message) {
        hideLoader();
        mTxtWrongCredentials.setVisibility(View.VISIBLE);
        mTxtWrongCredentials.setText(message);
    }

    @Override
    public void onAlreadyRegistered() {
        // This case gets its own message, separate from the generic failure text in
        // onSignUpFailed.
        hideLoader();
        String message=getString(R.string.register_already_registered_message);
        mTxtWrongCredentials.setVisibility(View.VISIBLE);
        mTxtWrongCredentials.setText(message);
    }
}
