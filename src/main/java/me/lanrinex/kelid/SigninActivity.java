/*
 * A two-step sign-in screen. The first panel (lin_signin1) takes an 11-character mobile number and
 * starts SetMobileTask; the second (lin_signin2) takes a 4-character code that CheckSmsTask
 * checks. smsReceiver is created when the activity is constructed, so it already exists when
 * onCreate registers it for local "message" broadcasts such as MainBroadcastReceiver's; onDestroy
 * unregisters it. The fields are package-visible, and the helper objects are each given this
 * activity.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

public class SigninActivity extends Activity {
    // variables
    String mobile;
    Handler handler = new Handler();
    Context context = this;
    Activity activity = this;
    /**
     * A countdown value kept on the activity instance.
     */
    int secondsLeft = 0;

    // Runnable posted on the handler
    Runnable resendRunnable = new ResendRunnable(this);

    // Click buttons
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        } else if (view.getId() == R.id.btn_send) {
            // Hide keyboard
            AppUtils.hideKeyboard(context, view);
            // Mobile field
            EditText mobileT = (EditText) findViewById(R.id.edittext_mobile);
            // Stored in the field so the number can be restored when the user goes back to the
            // first panel.
            mobile = mobileT.getText().toString();
            // Submit mobile number
            if (mobile.length() == 11)
                new SetMobileTask(this).execute(0);
        } else if (view.getId() == R.id.btn_check) {
            // Hide keyboard
            AppUtils.hideKeyboard(context, view);
            // Code field
            EditText codeT = (EditText) findViewById(R.id.edittext_code);
            // Only a code of exactly 4 characters is checked; any other length does nothing.
            String code = codeT.getText().toString();
            // Check the code
            if (code.length() == 4)
                new CheckSmsTask(this).execute(new String[]{code});
        } else if (view.getId() == R.id.btn_send_again) {
            // Hide keyboard
            AppUtils.hideKeyboard(context, view);
            // Remove resend check code
            handler.removeCallbacks(resendRunnable);
            // Go back to sign up layout
            findViewById(R.id.lin_signin1).setVisibility(View.VISIBLE);
            // resendRunnable is removed before the panels switch, so no pending resend callback
            // runs after going back.
            findViewById(R.id.lin_signin2).setVisibility(View.GONE);
            EditText mobileT = (EditText) findViewById(R.id.edittext_mobile);
            // Refills the field with the number last submitted or passed in.
            mobileT.setText(mobile);
        }
    }

    // On create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set custom content layout
        setContentView(R.layout.signin_activity);

        // Get mobile
        Intent intent = getIntent();
        // The optional mobile extra prefills the field; when it is null the field stays empty.
        mobile = intent.getStringExtra("mobile");
        if (mobile != null) {
            EditText mobileT = (EditText) findViewById(R.id.edittext_mobile);
            mobileT.setText(mobile);
        }
        // Hide loading view
        findViewById(R.id.progress).setVisibility(View.GONE);
        // The second panel starts hidden, so the screen opens on the number step.
        findViewById(R.id.lin_signin2).setVisibility(View.GONE);

        // Apply custom layout to buttons
        AppUtils.applyFont(AppUtils.collectViews(findViewById(R.id.img_back)), AppUtils.getFont(this));

        // Register message receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, new IntentFilter("message"));
    }

    // On destroy
    @Override
    public void onDestroy() {
        // Unregister receivers
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        // Release context
        context = null;
        // context is set to null before the base onDestroy runs.
        super.onDestroy();
    }

    // Broadcast receiver
    private final BroadcastReceiver smsReceiver = new SmsReceiverCallback(this);
}
