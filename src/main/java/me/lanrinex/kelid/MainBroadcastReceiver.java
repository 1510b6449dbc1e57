/*
 * Forwards incoming SMS text to in-app listeners through a local broadcast. For an SMS_RECEIVED
 * intent it decodes each PDU, normalizes the sender address and joins the bodies of the parts
 * whose sender matches one fixed number. It then sends a local "message" broadcast with
 * message=new_sms and the joined text in the sms extra, which is the action SigninActivity's
 * receiver is registered for.
 */
package me.lanrinex.kelid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

// BroadcastReceiver that forwards received sms content as a local broadcast
public class MainBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Get pdus
                Object[] pdus = (Object[]) bundle.get("pdus");
                // With no PDUs, nothing is broadcast.
                if (pdus.length == 0)
                    return;
                // Get messages from pdus
                SmsMessage[] messages = new SmsMessage[pdus.length];
                String content = "";
                String address;
                // A long SMS arrives as several PDUs, and the matching bodies are joined in PDU
                // order.
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    // Normalization runs in sequence: "+980123" loses the plus to become "980123",
                    // then the leading 98 to become "0123", then the leading 0 to become "123".
                    address = (messages[i].getOriginatingAddress()).replace("+", "");
                    if (address.length() != 0) {
                        if (address.startsWith("98"))
                            address = address.substring(2);
                        if (address.startsWith("0"))
                            address = address.substring(1);
                        // Only parts from this one sender add to content; parts from other senders
                        // are skipped.
                        if (address.equals("30001234500000")) {
                            content += messages[i].getMessageBody();
                        }
                    }
                }
                // Broadcast new sms
                Intent sms = new Intent("message");
                sms.putExtra("message", "new_sms");
                sms.putExtra("sms", content);
                LocalBroadcastManager.getInstance(context).sendBroadcast(sms);
            }
        }
    }
}
