/*
 * Works out a commission for one of two forms the user picks and shows it with a 9% addition and
 * the total. onClick highlights the chosen form button and calls showForm, which resets price,
 * amountThousands and extraFee to 0 and inflates one or two numeric inputs with their watchers.
 * showResult reads those three fields from the activity and writes the formatted result into the
 * mc8 template.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

public class CommisionActivity extends Activity
{
	private Context context = this;
	
	/**
	 * The three amounts are read by showResult and reset to 0 each time a form is shown.
	 */
	int amountThousands = 0;
	
	int extraFee = 0;
	
	int price = 0;
	
	/**
	 * Shows commision form selected by user
	 */
	private void showForm(int type)
	{
		// Resetting here keeps values and results from a previous form from carrying over to the
		// new one.
		price = 0;
		extraFee = 0;
		amountThousands = 0;
		((LinearLayout)findViewById(R.id.lin_sublist_data)).removeAllViews();
		findViewById(R.id.lin_sublist_data).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txt_result)).setText("");
		
		// Form 1 has a single numeric input; form 2 has two, each with its own watcher.
		if (type == 1)
		{
			View view = getLayoutInflater().inflate(R.layout.filter_input, null);
			AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
			((TextView)view.findViewById(R.id.label1)).setText(getString(R.string.mc3));
			view.findViewById(R.id.label1).setVisibility(View.VISIBLE);

			view.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
			((EditText)view.findViewById(R.id.edittext1)).setHint(R.string.mc7);
			((EditText)view.findViewById(R.id.edittext1)).setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText)view.findViewById(R.id.edittext1)).addTextChangedListener(new FirstCommissionWatcher(this));
			
			((LinearLayout)findViewById(R.id.lin_sublist_data)).addView(view);
		}
		if (type == 2)
		{
			View view = getLayoutInflater().inflate(R.layout.filter_input, null);
			AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
			((TextView)view.findViewById(R.id.label1)).setText(getString(R.string.mc5));
			view.findViewById(R.id.label1).setVisibility(View.VISIBLE);
			
			view.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
			((EditText)view.findViewById(R.id.edittext1)).setHint(R.string.mc7);
			((EditText)view.findViewById(R.id.edittext1)).setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText)view.findViewById(R.id.edittext1)).addTextChangedListener(new SecondCommissionWatcher(this));

			((TextView)view.findViewById(R.id.label2)).setText(getString(R.string.mc6));
			view.findViewById(R.id.label2).setVisibility(View.VISIBLE);
			
			view.findViewById(R.id.edittext2).setVisibility(View.VISIBLE);
			((EditText)view.findViewById(R.id.edittext2)).setHint(R.string.mc7);
			((EditText)view.findViewById(R.id.edittext2)).setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText)view.findViewById(R.id.edittext2)).addTextChangedListener(new ThirdCommissionWatcher(this));
			
			((LinearLayout)findViewById(R.id.lin_sublist_data)).addView(view);
		}
	}

	/**
	 * Calculates the commision of the given form and shows it with its 9% addition and total
	 */
	static void showResult(CommisionActivity activity, int type)
	{
		if (type == 1)
		{
			// Form 1 takes 0.5% of price. For example, price 200,000,000 gives a commission of
			// 1,000,000, an addition of 90,000 and a total of 1,090,000.
			long commision = Math.round(activity.price * 0.005);
			long tax = Math.round(commision * 0.09);
			String commisionText = NumberFormat.getInstance(Locale.ENGLISH).format(commision);
			String taxText = NumberFormat.getInstance(Locale.ENGLISH).format(tax);
			String totalText = NumberFormat.getInstance(Locale.ENGLISH).format(commision + tax);
			// Every letter b, c and d in the template is replaced by the commission, the addition
			// and the total, in that order.
			String result = activity.getString(R.string.mc8).replace("b", commisionText).replace("c", taxText).replace("d", totalText);
			((TextView)activity.findViewById(R.id.txt_result)).setText(result);
		}
		if (type == 2)
		{
			// The arithmetic is integer: amountThousands / 1000000 is truncated before being
			// multiplied by 30000. For example, 2,500,000 gives 60,000; adding an extraFee of
			// 20,000 and dividing by 4 gives 20,000, so the addition is 1,800.
			long commision = Math.round((Math.round(activity.amountThousands / 1000000 * 30000) + activity.extraFee) / 4);
			long tax = Math.round(commision * 0.09);
			String commisionText = NumberFormat.getInstance(Locale.ENGLISH).format(commision);
			String taxText = NumberFormat.getInstance(Locale.ENGLISH).format(tax);
			String totalText = NumberFormat.getInstance(Locale.ENGLISH).format(commision + tax);
			String result = activity.getString(R.string.mc8).replace("b", commisionText).replace("c", taxText).replace("d", totalText);
			((TextView)activity.findViewById(R.id.txt_result)).setText(result);
		}
	}

	/**
	 * Handler for all buttons
	 */
	public void onClick(View view)
	{
		if (view.getId() == R.id.img_back)
			onBackPressed();
		else if (view.getId() == R.id.txt_form1)
		{
			// Both buttons are set gray first, so only the chosen one ends up red.
			findViewById(R.id.txt_form1).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form2).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form1).setBackgroundResource(R.drawable.button_red);
			showForm(1);
		}
		else if (view.getId() == R.id.txt_form2)
		{
			findViewById(R.id.txt_form1).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form2).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form2).setBackgroundResource(R.drawable.button_red);
			showForm(2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commision_activity);
		// Fonts are applied only to the views collected from img_back.
		AppUtils.applyFont(AppUtils.collectViews(findViewById(R.id.img_back)), AppUtils.getFont(context));
	}

	/**
	 * Cleaning up pointers to help garbage collector
	 */
	@Override
	public void onDestroy()
	{
		// Drops the activity's self-reference before the base teardown.
		context = null;
		super.onDestroy();
	}
}
