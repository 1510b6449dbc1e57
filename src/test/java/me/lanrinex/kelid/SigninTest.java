/*
 * Drives SMS sign-in: mobile check, countdown, a rejected code, and the code filled in from a
 * received SMS. An SMS is simulated by building a raw PDU and broadcasting SMS_RECEIVED, so the
 * app's receiver parses it as it would a real message. A sign-in sets Main.mobile and the mobile
 * entry in settings, and finishes SigninActivity.
 */
package me.lanrinex.kelid;

import static me.lanrinex.kelid.PostAdverTest.toast;
import static me.lanrinex.kelid.ViewAdverTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SigninTest extends AppTestBase {
	/** A GSM SMS-DELIVER PDU from that number, its text in UCS-2. */
	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(0x04);
		// The address length written is the digit count, not the byte count: 14 digits pack into 7
		// bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2)
			pdu.write(from.charAt(i) - '0' | (i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4);
		pdu.write(0);
		pdu.write(0x08);
		pdu.writeBytes(new byte[] {0x42, 0x20, 0x61, 0x21, 0, 0, 0});
		// The body is UTF-16BE, and the length written before it is its byte count, two per
		// character here.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	static void receiveSms(String from, String text) {
		// The receiver reads the PDUs from the "pdus" extra as an array; idle() lets the broadcast
		// be delivered.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(from, text)});
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		idle();
	}

	@Test
	public void smsSigninCountsDownRejectsAWrongCodeAndSignsInWithTheSmsCode() {
		FirstActivity first = startApp();
		click(first, R.id.st1);
		SigninActivity signin = next(first, SigninActivity.class);
		View root = signin.getWindow().getDecorView();
		EditText mobile = (EditText) signin.findViewById(R.id.edittext_mobile);
		EditText code = (EditText) signin.findViewById(R.id.edittext_code);

		// A ten-digit mobile is refused: nothing reaches the server and the code step stays
		// hidden.
		mobile.setText("0912123456");
		click(signin, R.id.btn_send);
		assertFalse(server.mobiles.containsKey(Main.passwordCode));
		assertEquals(View.GONE, signin.findViewById(R.id.lin_signin2).getVisibility());

		mobile.setText("09121234567");
		click(signin, R.id.btn_send);
		assertEquals("09121234567", server.mobiles.get(Main.passwordCode));
		assertEquals(View.GONE, signin.findViewById(R.id.lin_signin1).getVisibility());
		assertEquals(View.VISIBLE, signin.findViewById(R.id.lin_signin2).getVisibility());
		// The resend countdown starts at 120 seconds; after 60 it reads 60 within one.
		assertEquals("120", text(root, R.id.txt_send_again));
		idleFor(60);
		assertEquals(60, Integer.parseInt(text(root, R.id.txt_send_again)), 1);
		assertEquals(View.GONE, signin.findViewById(R.id.btn_send_again).getVisibility());
		// At 121 seconds in total the countdown is gone and the resend button shows.
		idleFor(61);
		assertEquals(View.GONE, signin.findViewById(R.id.txt_send_again).getVisibility());
		assertEquals(View.VISIBLE, signin.findViewById(R.id.btn_send_again).getVisibility());

		String sent = server.smsCodes.get("09121234567");
		// Picks a code sure to differ from the one sent: 1111 if that one is 0000, else 0000.
		code.setText(sent.equals("0000") ? "1111" : "0000");
		click(signin, R.id.btn_check);
		// A wrong code clears the box, shows the signin8 toast and leaves the user signed out.
		assertEquals("", code.getText().toString());
		assertEquals(signin.getString(R.string.signin8), toast());
		assertEquals("", Main.mobile);

		// An SMS from a sender other than the expected number is ignored, so the box stays empty.
		receiveSms("30001234599999", "کد ورود: " + sent);
		assertEquals("", code.getText().toString());
		receiveSms("30001234500000", "کد ورود: " + sent);
		assertEquals(sent, code.getText().toString());
		assertEquals("09121234567", Main.mobile);
		assertEquals("09121234567", signin.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("mobile", ""));
		// A match signs in, stores the mobile in settings, and finishes the activity.
		assertTrue(signin.isFinishing());
	}
}
