/*
 * Runs a two-step password reset: the user first asks for an OTP for a 10-digit mobile number,
 * then enters that OTP with a new password and its confirmation. Each step checks its fields
 * locally, checks connectivity, shows a loader and passes a User to the presenter, whose outcome
 * comes back through the ContractForgotPassword.View callbacks at the end, which hide the loader
 * and show a message. The number used for the OTP request is kept in a field and reused by the
 * second step, so the two steps share that state.
 */
package org.rentario.sdfyouth.activity;

import android.content.Context;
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
import org.rentario.sdfyouth.contract.ContractForgotPassword;
import org.rentario.sdfyouth.fragment.DialogLoader;
import org.rentario.sdfyouth.fragment.DialogMessage;
import org.rentario.sdfyouth.helper.UtilHelper;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.User;
import org.rentario.sdfyouth.presenter.PresenterForgotPassword;

public class ActivityForgotPassword extends AppCompatActivity
        implements View.OnClickListener, ContractForgotPassword.View{

    private final String TAG = ActivityForgotPassword.class.getSimpleName();

    Context mContext;

    /**
     * Built with this activity as its context; it sends the OTP and reset requests whose outcomes
     * end in the View callbacks below.
     */
    ContractForgotPassword.Presenter mPresenter;

    /**
     * mTxtWrongPhoneNumber shows the OTP step's messages and mTxtWrongCredentialsCreatePassword
     * the password step's; the code makes them visible but never hides them again.
     */
    TextView mTxtGetOtp, mTxtMessage, mTxtWrongCredentialsCreatePassword, mTxtWrongPhoneNumber;
    EditText mEditMobileNumber, mEditOTP, mEditPassword, mEditConfirmPassword;
    Button mBtnCreate;
    /**
     * Holds the OTP and password fields with the create button; shown once an OTP is requested and
     * hidden when there is no connection.
     */
    View mLayoutDetails;
    DialogLoader mDialogLoader;

    /**
     * Set only when an OTP request is sent; createNewPassword sends this value, so editing the
     * number field afterwards has no effect, and without a request it stays "0".
     */
    String mStrMobileNumber = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        init();

        // Setting click listeners
        mBtnCreate.setOnClickListener(this);
        mTxtGetOtp.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        switch (v.getId()){
            case R.id.activity_forgot_password_btn_create :
                createNewPassword();
                break;
            case R.id.activity_forgot_password_txt_get_otp :
                requestForOTP();
                break;
        }
    }

    /**
     * Initialises objects
     */
    private void init(){
        mContext = this;

        // Initialising presenter object
        mPresenter = new PresenterForgotPassword(mContext);

        // Initialising loader object
        mDialogLoader = DialogLoader.getInstance(true, getString(R.string.loader_message_registering));

        // Initialising edit text objects
        mEditMobileNumber = findViewById(R.id.activity_forgot_password_edit_phone_number);
        mEditOTP = findViewById(R.id.activity_forgot_password_edit_otp);
        mTxtGetOtp = findViewById(R.id.activity_forgot_password_txt_get_otp);

        mEditPassword = findViewById(R.id.activity_forgot_password_edit_password);
        mEditConfirmPassword = findViewById(R.id.activity_forgot_password_edit_confirm_password);

        // Initialising views
        mLayoutDetails = findViewById(R.id.activity_forgot_password_layout_edit_create_btn);
        mBtnCreate = findViewById(R.id.activity_forgot_password_btn_create);
        mTxtMessage = findViewById(R.id.activity_forgot_password_txt_message);

        mTxtWrongCredentialsCreatePassword = findViewById(R.id.activity_forgot_password_txt_wrong_credentials);
        mTxtWrongPhoneNumber = findViewById(R.id.activity_forgot_password_txt_wrong_phone_message);

    }

    private void requestForOTP(){
        /*
          Request for OTP
          - check user has entered mobile number
          - check mobile number contains exactly 10 digits
          - show the fields for OTP and new password
         */
         Log.i(TAG,"get otp button clicked...");
        // The empty test is on untrimmed text, so a field of only spaces passes here and is
        // rejected by validateMobileNumber() instead.
        if (mEditMobileNumber.getText().toString().isEmpty()) {
            mTxtWrongPhoneNumber.setVisibility(View.VISIBLE);
            mTxtWrongPhoneNumber.setText("Please enter mobile number");
        } else if (validateMobileNumber()) {
            if (UtilHelper.isConnectedToInternet(mContext)) {
                Log.i(TAG,"sending otp....");
                // A new loader replaces the old one, so hideLoader() always dismisses the one
                // shown last. showNow adds it at once, so a second tap while it shows sends
                // nothing more.
                if (mDialogLoader.isAdded()) return;
                mDialogLoader = DialogLoader.getInstance(true,"Sending OTP...");
                mDialogLoader.showNow(getSupportFragmentManager(), Const.TAG.FRAGMENT_LOADER);
                // The details layout is shown and the status message hidden before the presenter
                // answers, so the OTP fields appear even if sending fails.
                mLayoutDetails.setVisibility(View.VISIBLE);
                mTxtMessage.setVisibility(View.GONE);

                User user = new User();

                // Stored trimmed; this is the number the password step will send later.
                mStrMobileNumber = mEditMobileNumber.getText().toString().trim();
                user.setPhoneNumber(mStrMobileNumber);

                // The outcome arrives through onOTPSent, onFailedOtp or onShowOtpMessage, each of
                // which hides the loader.
                mPresenter.requestForOTP(user);
            } else {
                mLayoutDetails.setVisibility(View.GONE);
                mTxtMessage.setVisibility(View.VISIBLE);
                mTxtMessage.setText(getText(R.string.no_connection));
            }
        }
    }

    /**
     * Example: "987654321" passes Patterns.PHONE but has nine digits, so it gets the 10-digit
     * message and returns false; "9876543210" passes both checks.
     */
    private boolean validateMobileNumber() {
        String contactNumber = mEditMobileNumber.getText().toString().trim();

        // Patterns.PHONE also accepts spaces, '+', '-' and parentheses, so the check below asks
        // for exactly 10 digits and "98765-4321" fails it.
        if (!Patterns.PHONE.matcher(contactNumber).matches()) {
            mTxtWrongPhoneNumber.setVisibility(View.VISIBLE);
            mTxtWrongPhoneNumber.setText("Enter valid contact number");
            return false;
        } else if (!contactNumber.matches("[0-9]{10}")) {
            mTxtWrongPhoneNumber.setVisibility(View.VISIBLE);
            mTxtWrongPhoneNumber.setText("Mobile number must contain 10 digits");
            return false;
        } else
            return true;
    }

    private void createNewPassword(){
        Log.i(TAG,"register button clicked...");
        // The empty check runs first, so password rules are reported only when all three fields
        // have text.
        if (isAnyFieldEmpty()) {
            mTxtWrongCredentialsCreatePassword.setVisibility(View.VISIBLE);
            mTxtWrongCredentialsCreatePassword.setText("All fields are required");
        }
        else if (validatePassword()) {
            if (UtilHelper.isConnectedToInternet(mContext)) {
                Log.i(TAG, "creating new password....");
                // Same guard as the OTP request: while a loader is showing, a second tap sends
                // nothing.
                if (mDialogLoader.isAdded()) return;
                mDialogLoader = DialogLoader.getInstance(true,"Saving...");
                mDialogLoader.showNow(getSupportFragmentManager(), Const.TAG.FRAGMENT_LOADER);
                mLayoutDetails.setVisibility(View.VISIBLE);
                mTxtMessage.setVisibility(View.GONE);

                User user = new User();
                // Uses the number stored at OTP request time, not the current text of the number
                // field.
                user.setPhoneNumber(mStrMobileNumber);
                user.setOtp(mEditOTP.getText().toString().trim());
                user.setPassword(mEditPassword.getText().toString().trim());
                user.setPasswordConfirmation(mEditConfirmPassword.getText().toString().trim());

                // The outcome arrives through onForgotPasswordSuccess, onFailedForgotPass or
                // onShowForgotPassMessage.
                mPresenter.createNewPassword(user);

            } else {
                mLayoutDetails.setVisibility(View.GONE);
                mTxtMessage.setVisibility(View.VISIBLE);
                mTxtMessage.setText(getText(R.string.no_connection));
            }
        }
    }

    /**
     * Fields are trimmed before the test, so whitespace alone counts as empty; the mobile number
     * field is not checked here.
     */
    private boolean isAnyFieldEmpty() {
        if(TextUtils.isEmpty(mEditOTP.getText().toString().trim())){
            return true;
        } else if (TextUtils.isEmpty(mEditPassword.getText().toString().trim())) {
            return true;
        } else if (TextUtils.isEmpty(mEditConfirmPassword.getText().toString().trim())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validatePassword() {
        String password = mEditPassword.getText().toString().trim();
        String confirmPassword = mEditConfirmPassword.getText().toString().trim();

        // Example: "abc12!" has letters, a digit and '!' and is six long, so it passes if the
        // confirmation matches; "abc123" has no special character and gets the resource message.
        boolean alphabets = password.matches(".*[a-zA-Z]+.*");  // checking for alphabets
        boolean digit = password.matches(".*\\d.*"); // checking for digits
        // Any character other than an ASCII letter or digit counts, including an inner space,
        // since only the ends are trimmed.
        boolean hasSpecialChar = Pattern.compile("[^a-zA-Z0-9]") // checking for special chars
                .matcher(password)
                .find();

        Log.i(TAG, "digit = " + digit);
        Log.i(TAG, "alphabets = " + alphabets);
        Log.i(TAG, "hasSpecialChar = " + hasSpecialChar);

        // Composition is checked before length, so "a1!" gets the six-character message while
        // "abcdef" gets the resource message.
        if (alphabets && digit && hasSpecialChar) {
            if (password.length() < 6) {
                mTxtWrongCredentialsCreatePassword.setVisibility(View.VISIBLE);
                mTxtWrongCredentialsCreatePassword.setText("The password must contain at least 6 characters");
                return false;
            } else if (password.equals(confirmPassword)) {
                return true;
            } else {
                mTxtWrongCredentialsCreatePassword.setVisibility(View.VISIBLE);
                mTxtWrongCredentialsCreatePassword.setText("These passwords dont't match. Try again.");
                return false;
            }
        } else {
            String message = getString(R.string.register_password_validation_message);
            mTxtWrongCredentialsCreatePassword.setVisibility(View.VISIBLE);
            mTxtWrongCredentialsCreatePassword.setText(message);
            return false;
        }
    }


    /**
     * Hides loader if it is visible, otherwise does nothing
     */
    private void hideLoader(){
        if(mDialogLoader != null && mDialogLoader.isAdded()){
            // dismissAllowingStateLoss lets a callback close the loader even after the activity
            // state has been saved.
            mDialogLoader.dismissAllowingStateLoss();
        }
    }

    /** ================== Contract Forgot password View Listeners =================== */

    @Override
    public void onForgotPasswordSuccess() {
        hideLoader();
        // The dialog's button reads "Login"; pressing it finishes this activity, returning to
        // whatever screen is below it in the back stack.
        DialogMessage.showSimpleCustomDialog(mContext, "Congratulations...", "New password created successfully", "Login", null, new DialogMessage.ShowSimpleDialogListener() {
            @Override
            public void onOkClicked() {
                // Dialog ok is clicked, Finishing this activity so that user can log back again
                ActivityForgotPassword.this.finish();
            }
        });
    }

    @Override
    public void onOTPSent() {
        hideLoader();
        // Success reuses the phone message view; the theme colour set here is not reset by the
        // other callbacks, so later messages in this view keep it.
        mTxtWrongPhoneNumber.setVisibility(View.VISIBLE);
        mTxtWrongPhoneNumber.setText("OTP sent");
        mTxtWrongPhoneNumber.setTextColor(getResources().getColor(R.color.colorTheme));
        // Only the label changes; tapping it again runs the same requestForOTP() checks.
        mTxtGetOtp.setText("Resend");
    }

    @Override
    public void onFailedOtp(String message) {
        hideLoader();

        // A null or empty server message gives the plain text without the appended reason.
        if (message != null && !message.isEmpty()) {
            mTxtWrongPhoneNumber.setVisibility(View.VISIBLE);
            mTxtWrongPhoneNumber.setText("Sending OTP Failed, " + message);
        } else {
            mTxtWrongPhoneNumber.setVisibility(View.VISIBLE);
            mTxtWrongPhoneNumber.setText("Sending OTP Failed");
        }
    }

    @Override
    public void onShowOtpMessage(String message) {
        // Shows the presenter's message as given, in the OTP step's message view.
        hideLoader();
        mTxtWrongPhoneNumber.setVisibility(View.VISIBLE);
        mTxtWrongPhoneNumber.setText(message);
    }

    @Override
    public void onShowForgotPassMessage(String message) {
        // Same as onShowOtpMessage, but in the password step's message view.
        hideLoader();
        mTxtWrongCredentialsCreatePassword.setVisibility(View.VISIBLE);
        mTxtWrongCredentialsCreatePassword.setText(message);
    }

    @Override
    public void onFailedForgotPass(String message) {
        hideLoader();

        // A null or empty message shows just "Failed".
        if (message != null && !message.isEmpty()) {
            mTxtWrongCredentialsCreatePassword.setVisibility(View.VISIBLE);
            mTxtWrongCredentialsCreatePassword.setText("Failed, " + message);
        } else {
            mTxtWrongCredentialsCreatePassword.setVisibility(View.VISIBLE);
            mTxtWrongCredentialsCreatePassword.setText("Failed");
        }
    }
}
