package me.lanrinex.kelid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS text that MainBroadcastReceiver passes on, fills in its 4-digit code and checks
 * it as btn_check does.
 */
final class SmsReceiverCallback extends BroadcastReceiver
{
	final SigninActivity activity;

	SmsReceiverCallback(final SigninActivity activity)
	{
		this.activity = activity;
	}

	public final void onReceive(final Context context, final Intent intent)
	{
		if("new_sms".equals(intent.getStringExtra("message")))
		{
			final Matcher code = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)").matcher(intent.getStringExtra("sms"));
			if(code.find())
			{
				((EditText)activity.findViewById(R.id.edittext_code)).setText(code.group());
				activity.onClick(activity.findViewById(R.id.btn_check));
			}
		}
	}
}
