/*
 * Drives CommisionActivity's two forms by typing digit by digit and compares txt_result with text
 * built by shown. The expected figures pin down the rounding: 10,000,000 in form 1 gives 50,000
 * commission, 4,500 tax (9%) and 54,500 in all.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommissionTest extends AppTestBase {
	static void type(CommisionActivity activity, int id, String digits) {
		EditText input = activity.findViewById(id);
		// Appending one digit at a time fires the field's text watchers after each digit, as
		// typing does.
		for (char digit : digits.toCharArray())
			input.append(String.valueOf(digit));
	}

	static String result(CommisionActivity activity) {
		return ((TextView) activity.findViewById(R.id.txt_result)).getText().toString();
	}

	static String shown(String commission, String tax, String total) {
		// The exact three lines txt_result must hold, with each amount already comma-grouped.
		return "کمیسیون هر طرف: " + commission + " تومان\nمالیات بر ارزش افزوده: " + tax + " تومان\nجمع: " + total + " تومان";
	}

	@Test
	public void bothFormsShowTheCommissionWhileTyping() {
		FirstActivity first = startApp();
		click(first, R.id.st9);
		CommisionActivity calculator = next(first, CommisionActivity.class);
		click(calculator, R.id.txt_form1);
		type(calculator, R.id.edittext1, "10000000");
		assertEquals(shown("50,000", "4,500", "54,500"), result(calculator));

		click(calculator, R.id.txt_form2);
		// Switching forms clears the shown result.
		assertEquals("", result(calculator));
		type(calculator, R.id.edittext1, "200000000");
		type(calculator, R.id.edittext2, "2000000");
		assertEquals(shown("2,000,000", "180,000", "2,180,000"), result(calculator));
	}

	@Test
	public void formulasRoundAndCountWholeMillions() {
		// Started on its own, without startApp or the menu.
		CommisionActivity calculator = Robolectric.buildActivity(CommisionActivity.class).setup().get();
		click(calculator, R.id.txt_form1);
		type(calculator, R.id.edittext1, "1000100");
		// Half a toman rounds up: 0.5% of 1,000,100 is 5,000.5, shown as 5,001, and 9% of that is
		// 450.09, shown as 450.
		assertEquals(shown("5,001", "450", "5,451"), result(calculator));

		click(calculator, R.id.txt_form2);
		type(calculator, R.id.edittext1, "3500500");
		assertEquals(shown("22,500", "2,025", "24,525"), result(calculator));

		click(calculator, R.id.txt_form1);
		click(calculator, R.id.txt_form2);
		type(calculator, R.id.edittext2, "400000");
		assertEquals(shown("100,000", "9,000", "109,000"), result(calculator));
	}
}
