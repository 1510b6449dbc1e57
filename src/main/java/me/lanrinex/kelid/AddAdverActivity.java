/*
 * Lets the user create or edit an ad: it builds an input form from the field rows of the selected
 * sub-list, keeps the entered values in form.data, adds cropped photos and submits the result.
 * onCreate reads the ad index from the intent and fills form.data with empty strings. For an
 * existing ad it then loads that ad, calls buildForm and shows its stored images. Listeners
 * created in buildForm receive the field position i, which indexes both fields and form.data. One
 * ListView and adapter are reused for every pop-up choice list, and onBackPressed hides that
 * pop-up before leaving the screen.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AddAdverActivity extends Activity
{
	/**
	 * Kept as fields so listener objects and helpers can reach them; onDestroy sets context to
	 * null.
	 */
	Context context = this;
	Activity activity = this;
	/**
	 * The two request codes tell onActivityResult whether a result comes from the image picker or
	 * from the crop step.
	 */
	private final int requestPick = 1;
	private final int requestCrop = 2;
	/**
	 * Set to the current temp image path while picking or cropping, and reset to null when
	 * cropping is cancelled or fails.
	 */
	private String imagePath;
	
	/**
	 * Replaced by the stored ad when one is edited; otherwise it starts blank, with its data
	 * entries set to empty strings in onCreate.
	 */
	Adver form = new Adver();
	
	/**
	 * Fields of the form
	 */
	List<AdverParam> fields = new ArrayList<AdverParam>();
	
	/**
	 * Image files to save with this ad
	 */
	List imageFiles = new ArrayList();
	
	List removedImages = new ArrayList();
	
	/**
	 * List view object shared between all popup forms
	 */
	ListView listView = null;
	
	/**
	 * Master adapter used for listview forms
	 */
	TextEntryListAdapter adapter = null;
	
	/**
	 * Must be non-empty for a save to pass validation.
	 */
	String name = "";
	
	/**
	 * Index of the ad being edited, 0 for a new ad
	 */
	int adverIndex = 0;
	
	/**
	 * Parent sublist index
	 */
	int sublistKindex = 0;
	
	/**
	 * Builds the input form of the selected sub-list
	 */
	final void buildForm()
	{
		// Field i of this list is shown and checked against form.data[i], so form.data must have
		// at least as many entries as there are fields.
		fields = Main.database.loadSublistData("where (sublist_index='" + form.sublist + "')");
		
		// The selected sublist's rank is used as its parent's kindex. The title and the sublist
		// picker both query by it. Each loadSublists(...).get(0) here needs at least one matching
		// row.
		sublistKindex = Main.database.loadSublists("where (kindex='" + form.sublist + "')").get(0).rank;
		
		// The title reads as the add-menu text, then the parent sub-list name, then the selected
		// sub-list name, joined by "»".
		String title = getString(R.string.menu_add) + " " + "»" + " ";
		title += Main.database.loadSublists("where (kindex='" + sublistKindex + "')").get(0).text;
		title += " » " + Main.database.loadSublists("where (kindex='" + form.sublist + "')").get(0).text;
		((TextView)findViewById(R.id.txt_sublist_title)).setText(title);
		
		((LinearLayout)findViewById(R.id.lin_sublist_data)).removeAllViews();
		
		// The first row always holds the sub-list picker and the location picker, ahead of any
		// sub-list fields.
		View view = getLayoutInflater().inflate(R.layout.filter_input, null);
		AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
		ListItem item = Main.database.loadSublists("where (kindex='" + form.sublist + "')").get(0);
		((TextView)view.findViewById(R.id.label1)).setText(getString(R.string.house_kind) + ":");
		((TextView)view.findViewById(R.id.txt1)).setText(item.text);
		view.findViewById(R.id.label1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.select1).setVisibility(View.VISIBLE);
		((LinearLayout)view.findViewById(R.id.select1)).setOnClickListener(new SublistOpenListener(this));
		
		((TextView)view.findViewById(R.id.label2)).setText(getString(R.string.location) + ":");
		view.findViewById(R.id.label2).setVisibility(View.VISIBLE);
		// A location index of 0 means none is chosen yet, so txt2 keeps its layout text.
		if (form.locationIndex != 0)
			((TextView)view.findViewById(R.id.txt2)).setText(Main.database.loadLocations("where (kindex='" + form.locationIndex + "')").get(0).title);
		view.findViewById(R.id.select2).setVisibility(View.VISIBLE);
		((LinearLayout)view.findViewById(R.id.select2)).setOnClickListener(new LocationOpenListener(this, view));
		
		((LinearLayout)findViewById(R.id.lin_sublist_data)).addView(view);

		// Visible fields are laid out two per row; type 0 is text, 1 is number, 2 is an option list
		int i = 0;
		while (i < fields.size())
		{
			// A field with importance 0 is hidden: it gets no row, and save validation does not
			// check it.
			if (fields.get(i).important == 0)
			{
				i++;
				continue;
			}
			
			view = getLayoutInflater().inflate(R.layout.filter_input, null);
			AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
			AdverParam param = fields.get(i);
			((TextView)view.findViewById(R.id.label1)).setText(param.title + ":");
			view.findViewById(R.id.label1).setVisibility(View.VISIBLE);
			// Text and number fields copy edits back into form.data through a watcher that is
			// given index i.
			if (param.kind == 0 || param.kind == 1)
			{
				view.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
				((EditText)view.findViewById(R.id.edittext1)).setText(form.data[i]);
				((EditText)view.findViewById(R.id.edittext1)).setHint(param.hint);
				if (param.kind == 1)
					((EditText)view.findViewById(R.id.edittext1)).setInputType(InputType.TYPE_CLASS_NUMBER);
				((EditText)view.findViewById(R.id.edittext1)).addTextChangedListener(new DataFieldWatcher(this, i));
			}
			else if (param.kind == 2)
			{
				String[] array = param.value.split("::");
				// An option field stores the chosen position as a string. For example, value
				// "A::B::C" with data "1" shows "B", and empty data leaves the label unchanged.
				if (form.data[i].length() > 0)
					((TextView)view.findViewById(R.id.txt1)).setText(array[Integer.valueOf(form.data[i])]);
				view.findViewById(R.id.select1).setVisibility(View.VISIBLE);
				view.findViewById(R.id.select1).setOnClickListener(new OptionsOpenListener(this, i, view));
			}
			i++;
			// Skips hidden fields so that i lands on the next visible field, which fills the
			// second column of the same row.
			while (i < fields.size() && fields.get(i).important == 0)
			{
				i++;
				if (i == fields.size())
					break;
			}
			// When no visible field follows, the row is added with only its first column filled.
			// The first field, when the second is visible, also gets a row of its own.
			if (i == 1 || i == fields.size())
			{
				((LinearLayout)findViewById(R.id.lin_sublist_data)).addView(view);
				continue;
			}
			// i now points at the second visible field; the i++ at the end of the loop moves past
			// it.
			param = fields.get(i);
			((TextView)view.findViewById(R.id.label2)).setText(param.title + ":");
			view.findViewById(R.id.label2).setVisibility(View.VISIBLE);
			if (param.kind == 0 || param.kind == 1)
			{
				view.findViewById(R.id.edittext2).setVisibility(View.VISIBLE);
				((EditText)view.findViewById(R.id.edittext2)).setText(form.data[i]);
				((EditText)view.findViewById(R.id.edittext2)).setHint(param.hint);
				if (param.kind == 1)
					((EditText)view.findViewById(R.id.edittext2)).setInputType(InputType.TYPE_CLASS_NUMBER);
				((EditText)view.findViewById(R.id.edittext2)).addTextChangedListener(new DataFieldEditWatcher(this, i));
			}
			else if (param.kind == 2)
			{
				String[] array = param.value.split("::");
				if (form.data[i].length() > 0)
					((TextView)view.findViewById(R.id.txt2)).setText(array[Integer.valueOf(form.data[i])]);
				view.findViewById(R.id.select2).setVisibility(View.VISIBLE);
				view.findViewById(R.id.select2).setOnClickListener(new CategoryClickListener(this, i, view));
			}
			((LinearLayout)findViewById(R.id.lin_sublist_data)).addView(view);
			i++;
		}
		
		// Fixed rows follow the sub-list fields: a four-line description, then user name, then a
		// numeric mobile field.
		view = getLayoutInflater().inflate(R.layout.filter_input, null);
		AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
		((TextView)view.findViewById(R.id.label1)).setText(getString(R.string.description) + ":");
		view.findViewById(R.id.label1).setVisibility(View.VISIBLE);
		((EditText)view.findViewById(R.id.edittext1)).setText(form.description);
		((EditText)view.findViewById(R.id.edittext1)).setHint(R.string.enter_house_description);
		((EditText)view.findViewById(R.id.edittext1)).setLines(4);
		((EditText)view.findViewById(R.id.edittext1)).setMaxLines(4);
		((EditText)view.findViewById(R.id.edittext1)).setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		((EditText)view.findViewById(R.id.edittext1)).setHorizontallyScrolling(false);
		view.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
		((EditText)view.findViewById(R.id.edittext1)).addTextChangedListener(new AddAdverTextWatcher(this));
		((LinearLayout)findViewById(R.id.lin_sublist_data)).addView(view);
		
		// Unlike the description row, the name and mobile rows are not filled from the loaded ad.
		view = getLayoutInflater().inflate(R.layout.filter_input, null);
		AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
		((TextView)view.findViewById(R.id.label1)).setText(getString(R.string.user_name) + ":");
		view.findViewById(R.id.label1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
		((EditText)view.findViewById(R.id.edittext1)).addTextChangedListener(new NameWatcher(this));
		((LinearLayout)findViewById(R.id.lin_sublist_data)).addView(view);
		
		view = getLayoutInflater().inflate(R.layout.filter_input, null);
		AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
		((TextView)view.findViewById(R.id.label1)).setText(getString(R.string.user_mobile) + ":");
		view.findViewById(R.id.label1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
		((EditText)view.findViewById(R.id.edittext1)).setInputType(InputType.TYPE_CLASS_NUMBER);
		((EditText)view.findViewById(R.id.edittext1)).addTextChangedListener(new MobileWatcher(this));
		((LinearLayout)findViewById(R.id.lin_sublist_data)).addView(view);
	}
		
	/**
	 * Holds the number of images taken in current form
	 */
	private int imageCount = 0;

	/**
	 * Processes the picked/cropped photo
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == requestPick && resultCode == Activity.RESULT_OK)
		{
			// Each new photo gets a temp file named after imageCount, so 0.jpg, 1.jpg and so on,
			// one per accepted image.
			String path = Main.mediaDir + "/temp/" + imageCount + ".jpg";
			imagePath = path;
			
			File target = new File(path);
			// If the picker already wrote the target file, the copy is skipped. Otherwise the
			// content Uri is resolved through the MediaStore DATA column and that file is copied,
			// and the method returns if the resolved file is missing.
			if (!target.exists())
			{
				Uri imageUri = data.getData();
		        String[] filePathColumn = {MediaStore.Images.Media.DATA};
		        Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
		        cursor.moveToFirst();
		        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		        String filePath = cursor.getString(columnIndex);
		        cursor.close();
		        
				File file = new File(filePath);
				if (!file.exists())
					return;
				
		        Main.copyFile(file.getAbsolutePath(), target.getAbsolutePath());
			}

	    	// Requests a square 500×500 crop that writes back over the same temp file, and starts
	    	// it only if some activity can handle the crop intent.
	    	Intent intent = new Intent("com.android.camera.action.CROP");
	    	intent.setDataAndType(Uri.fromFile(target), "image/*");
	    	intent.putExtra("crop", "true");
	    	intent.putExtra("aspectX", 1);
	    	intent.putExtra("aspectY", 1);
	    	intent.putExtra("outputX", 500);
	    	intent.putExtra("outputY", 500);
	    	intent.putExtra("output", Uri.fromFile(target));
	    	if (intent.resolveActivity(getPackageManager()) != null)
	    		startActivityForResult(intent, requestCrop);
		}
		if (requestCode == requestCrop)
		{
			if (resultCode == RESULT_OK)
			{
				String path = Main.mediaDir + "/temp/" + imageCount + ".jpg";
				imagePath = path;
				
				File file = new File(path);
				if (!file.exists())
					return;
				
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				int sw = bitmap.getWidth();
				int sh = bitmap.getHeight();
				// Images at least 500 wide are scaled to width 500 with the aspect kept: 1000×800
				// becomes 500×400, and 400×300 stays as it is.
				if (sw >= 500)
					bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500 * sh / sw, true);
				try
				{
					// Re-encodes the scaled bitmap as JPEG at quality 100 over the temp file, then
					// lists the file in imageFiles with a thumbnail and a delete button.
					FileOutputStream fos = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					file = new File(path);
					imageFiles.add(file);
					
					View view = getLayoutInflater().inflate(R.layout.adver_image, null);
					AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
					((ImageView)view.findViewById(R.id.img_adver)).setImageBitmap(bitmap);
					view.findViewById(R.id.img_delete).setOnClickListener(new RemoveImageListener(this, view, file));
					((LinearLayout)findViewById(R.id.lin_images)).addView(view);
					findViewById(R.id.lin_images).setVisibility(View.VISIBLE);
					
					// Advancing the counter gives the next photo a new file name; the return skips
					// the reset of imagePath below.
					imageCount++;
					return;
				}
				catch (Exception e)
				{
					Log.e("message", "error", e);
				}
			}
			imagePath = null;
		}
	}
	
	/**
	 * Handler for physical back key
	 */
	@Override
	public void onBackPressed()
	{
		// While the pop-up list is open, back only closes it.
		if (findViewById(R.id.lin_listview_data).getVisibility() == View.VISIBLE)
			findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
		else
			super.onBackPressed();
	}

	/**
	 * Handler for all buttons
	 */
	public void onClick(View view)
	{
		// Hides the keyboard before handling any button.
		AppUtils.hideKeyboard(context, view);
		
		if (view.getId() == R.id.img_back)
			onBackPressed();
		else if (view.getId() == R.id.txt_save || view.getId() == R.id.txt_save_top)
		{
			// Pairs data1 to data30 with form.data[0] to form.data[29], so form.data needs at
			// least 30 entries.
			List params = new ArrayList();
			for (int i = 1; i <= 30; i++)
				params.add(new BasicNameValuePair("data" + i, form.data[i-1]));

			// To save, the terms must be accepted, a location chosen, and the description, user
			// name and mobile filled. Every field with status 1 must also be filled.
			boolean valid = true;
			if (!((CheckBox)findViewById(R.id.chk_terms)).isChecked())
				valid = false;
			if (form.locationIndex == 0)
				valid = false;
			if (form.description.length() == 0)
				valid = false;
			if (form.mobile.length() == 0)
				valid = false;
			if (name.length() == 0)
				valid = false;
			// Only fields with importance 1 must be filled; other non-zero values are shown but
			// may stay empty.
			for (int i = 0; i < fields.size(); i++)
			{
				if (fields.get(i).important == 1 && form.data[i].length() == 0)
					valid = false;
			}
			
			if (!valid)
			{
				Main.showToast(activity, getString(R.string.fill_all_fields));
				return;
			}
			
			// Connectivity is checked only after the form passes validation, and AdverSubmitTask
			// starts only when both checks pass.
			if (!AppUtils.isOnline(context))
			{
				Main.showToast(activity, getString(R.string.no_internet));
				return;
			}
			
			new AdverSubmitTask(this).execute(0);
		}
		else if (view.getId() == R.id.txt_select_parent_sublist)
		{
			// Shows the top-level sub-lists in the shared pop-up. The listener receives the same
			// items list, so a clicked position maps to its ListItem.
			List items = Main.database.loadSublists("where (parent_sublist='0') order by kindex asc");
			List entries = new ArrayList(0);
			for (int i = 0; i < items.size(); i++)
				entries.add(new TextEntry(((ListItem)items.get(i)).text));
			adapter.items = entries;
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
			listView.setOnItemClickListener(new ParentSelectListener(this, items));
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
		}
		else if (view.getId() == R.id.txt_select_sublist)
		{
			// Lists the children of sublistKindex; before buildForm has set it, the value is 0 and
			// the same top-level sub-lists appear.
			List items = Main.database.loadSublists("where (parent_sublist='" + sublistKindex + "') order by kindex asc");
			List entries = new ArrayList(0);
			for (int i = 0; i < items.size(); i++)
				entries.add(new TextEntry(((ListItem)items.get(i)).text));
			adapter.items = entries;
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
			listView.setOnItemClickListener(new SublistSelectListener(this, items));
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
		}
		else if (view.getId() == R.id.txt_select_image)
		{
			// The picker is given the same temp path that onActivityResult later checks and crops.
			File target = new File(Main.mediaDir + "/temp/" + imageCount + ".jpg");
			Intent picker = AppUtils.createPickImageIntent(context, target.getAbsolutePath());
	    	if (picker.resolveActivity(getPackageManager()) != null)
	    		startActivityForResult(picker, requestPick);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// An index of 0 means a new ad; a positive index is the kindex of a stored ad to edit.
		adverIndex = getIntent().getIntExtra("extra_adver_index", 0);
		setContentView(R.layout.add_adver_activity);

		// Empty strings let the length checks in buildForm and onClick run on fields that were
		// never filled.
		for (int i = 0; i < form.data.length; i++)
			form.data[i] = "";
		
		// A new ad starts at the app-wide location, and its form is not built here.
		if (adverIndex == 0)
			form.locationIndex = Main.locationIndex;
		else if (adverIndex > 0)
		{
			form = Main.database.loadAdvers("where (kindex='" + adverIndex + "')").get(0);
			buildForm();
			
			// Stored images are shown from their "_resize" files. When a file is missing, the row
			// still appears with a delete button but no picture.
			List list = Main.database.loadImages("where (adver_index='" + adverIndex + "')");
			for (int i = 0; i < list.size(); i++)
			{
				View view = getLayoutInflater().inflate(R.layout.adver_image, null);
				AppUtils.applyFont(AppUtils.collectViews(view), AppUtils.getFont(context));
				ImageRecord record = (ImageRecord)list.get(i);
				File file = new File(Main.mediaDir + "/adver/" + record.imageId + "_resize.jpg");
				if (file.exists())
					((ImageView)view.findViewById(R.id.img_adver)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				view.findViewById(R.id.img_delete).setOnClickListener(new ImageRemoveListener(this, view, record));
				((LinearLayout)findViewById(R.id.lin_images)).addView(view);
				findViewById(R.id.lin_images).setVisibility(View.VISIBLE);
			}
		}
		
		/** Initialize list view for popup forms */
		listView = (ListView)findViewById(R.id.listview_data);
		adapter = new TextEntryListAdapter(context, 0);
		listView.setAdapter(adapter);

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
