/*
 * Wraps the app's SQLite file "main_database" at schema number 29. onCreate builds ten tables, and
 * onUpgrade drops them all, rebuilds them, and wipes the saved session settings and cached media
 * files. Once openDatabases has filled the two shared handles, each insert method copies one model
 * object into a row. Each load method runs a select whose tail the caller passes as raw SQL text,
 * such as a where, order or limit clause, and turns every row back into a model object.
 * DeleteAdverTask reaches execSql through Main.database.
 */
package me.lanrinex.kelid;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Both handles stay null until openDatabases runs, and every method other than onCreate and
	 * onUpgrade dereferences one of them.
	 */
	public SQLiteDatabase writableDb;
	public SQLiteDatabase readableDb;
	/**
	 * Kept only for onUpgrade, which needs it to open the "settings" preferences.
	 */
	private Context context;

	public DatabaseHelper(Context context) {
		// A stored database with a lower schema number makes the framework call onUpgrade on first
		// open, and onUpgrade discards every stored row and cached file.
		super(context, "main_database", null, 29);

		this.context = context;
	}

	/**
	 * Counts matching rows by selecting only kindex and asking the cursor for its size. queryPart
	 * is appended verbatim: with tableName "bookmark" and queryPart "where adver_index='7'" the
	 * query becomes select kindex from bookmark where adver_index='7', and an empty queryPart
	 * counts the whole table.
	 */
	public final int countRows(String tableName, String queryPart) {
		Cursor cursor = readableDb.rawQuery("select kindex from " + tableName + " " + queryPart, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Must run before any query or insert, and again after close, because this is the only place
	 * the two handles are set.
	 */
	public final void openDatabases() {
		writableDb = getWritableDatabase();
		readableDb = getReadableDatabase();
	}

	/**
	 * Runs a statement that returns no rows, such as the delete commands DeleteAdverTask issues
	 * after a server delete.
	 */
	public final void execSql(String sql) {
		writableDb.execSQL(sql);
	}

	/**
	 * The insert methods share one rule: an id of 0 means the row has no id yet, so kindex is left
	 * out and SQLite assigns the next integer key. A nonzero id is stored as given, and one
	 * already in use makes insert fail and leaves the existing row as it was.
	 */
	public final void insertHelp(HelpItem helpItem) {
		ContentValues values = new ContentValues();
		values.put("title", helpItem.title);
		if (helpItem.index != 0) values.put("kindex", helpItem.index);
		// type is stored in parent_help and subtitle in description; loadHelps maps them back the
		// same way.
		values.put("parent_help", helpItem.type);
		values.put("description", helpItem.subtitle);
		writableDb.insert("help", null, values);
	}

	public final void insertImage(ImageRecord imageRecord) {
		ContentValues values = new ContentValues();
		// adverIndex links the image to its advert; DeleteAdverTask relies on this column to
		// remove all of an advert's images at once.
		values.put("adver_index", imageRecord.adverIndex);
		if (imageRecord.imageId != 0) values.put("kindex", imageRecord.imageId);
		writableDb.insert("image", null, values);
	}

	public final void insertLocation(LocationItem locationItem) {
		ContentValues values = new ContentValues();
		values.put("title", locationItem.title);
		// parentIndex is the row key and index goes to parent_location; loadLocations reads them
		// back in the same pairing, so a stored item round-trips unchanged.
		if (locationItem.parentIndex != 0) values.put("kindex", locationItem.parentIndex);
		values.put("parent_location", locationItem.index);
		writableDb.insert("location", null, values);
	}

	public final void insertNews(News news) {
		ContentValues values = new ContentValues();
		values.put("note", news.note);
		if (news.index != 0) values.put("kindex", news.index);
		values.put("des", news.des);
		values.put("d1", news.d1);
		values.put("d3", news.d3);
		writableDb.insert("news", null, values);
	}

	/**
	 * Range reuses start as the row key and end as the advert index. The autoincrement key of
	 * recent_visit never hands out a number again after its row is deleted.
	 */
	public final void insertRecentVisit(Range range) {
		ContentValues values = new ContentValues();
		values.put("adver_index", range.end);
		if (range.start != 0) values.put("kindex", range.start);
		writableDb.insert("recent_visit", null, values);
	}

	public final void insertSublist(ListItem listItem) {
		ContentValues values = new ContentValues();
		values.put("title", listItem.text);
		if (listItem.index != 0) values.put("kindex", listItem.index);
		// rank holds the parent sublist's key and text holds the title, matching what loadSublists
		// reads back.
		values.put("parent_sublist", listItem.rank);
		writableDb.insert("sublist", null, values);
	}

	/**
	 * Every text column of sublist_data is not null, so a null title, value, prefix or hint makes
	 * the insert fail.
	 */
	public final void insertSublistData(AdverParam adverParam) {
		ContentValues values = new ContentValues();
		values.put("title", adverParam.title);
		if (adverParam.index != 0) values.put("kindex", adverParam.index);
		values.put("sublist_index", adverParam.sublistIndex);
		values.put("important", adverParam.important);
		values.put("value", adverParam.value);
		values.put("kind", adverParam.kind);
		values.put("prefix", adverParam.prefix);
		values.put("hint", adverParam.hint);
		writableDb.insert("sublist_data", null, values);
	}

	public final void insertUser(UserRecord userRecord) {
		ContentValues values = new ContentValues();
		values.put("mobile", userRecord.mobile);
		// UserRecord starts its strings as empty text, which keeps the user table's not-null
		// columns satisfied when a caller sets only some fields.
		if (userRecord.kindex != 0) values.put("kindex", userRecord.kindex);
		values.put("email", userRecord.email);
		values.put("name", userRecord.name);
		writableDb.insert("user", null, values);
	}

	/**
	 * A null in any not-null text column (title, description, cdate, the contact fields, or data1
	 * to data30) makes the whole insert fail. adver.data must hold at least 30 entries.
	 */
	public final void insertAdver(Adver adver) {
		ContentValues values = new ContentValues();
		values.put("title", adver.title);
		if (adver.index != 0) values.put("kindex", adver.index);
		values.put("location_index", adver.locationIndex);
		values.put("description", adver.description);
		values.put("user_index", adver.userIndex);
		values.put("cdate", adver.cdate);
		values.put("latitude", adver.latitude);
		values.put("longitude", adver.longitude);
		values.put("okazion", adver.okazion);
		values.put("status", adver.status);
		values.put("sublist", adver.sublist);
		values.put("image", adver.imageIndex);
		values.put("price", adver.price);
		values.put("email", adver.email);
		values.put("mobile", adver.mobile);
		values.put("visit", adver.visit);
		values.put("phone", adver.phone);
		values.put("name", adver.name);
		values.put("address", adver.address);

		// Array slot itemIndex-1 goes to column data<itemIndex>, so data[0] is stored in data1 and
		// data[29] in data30.
		for (int itemIndex = 1; itemIndex <= 30; itemIndex++) {
			values.put("data" + itemIndex, adver.data[itemIndex - 1]);
		}
		writableDb.insert("adver", null, values);
	}

	public final void insertBookmark(IntPair intPair) {
		ContentValues values = new ContentValues();
		values.put("adver_index", intPair.second);
		// first becomes the row key and second the advert index; the table's autoincrement key
		// assigns one when first is 0.
		if (intPair.first != 0) values.put("kindex", intPair.first);
		writableDb.insert("bookmark", null, values);
	}

	public final List<Adver> loadAdvers(String queryPart) {
		List<Adver> items = new ArrayList<Adver>();
		// The getter indexes below depend on the order of this select list. Adding or moving a
		// column means shifting every index after it.
		Cursor cursor = readableDb.rawQuery("select kindex, title, location_index, description, user_index, cdate, " + "latitude, longitude, okazion, status, sublist, image, price, email, mobile, visit, phone, name, address, data1, " + "data2, data3, data4, data5, data6, data7, data8, data9, data10," + "data11, data12, data13, data14, data15, data16, data17, data18, data19, data20, " + "data21, data22, data23, data24, data25, data26, data27, data28, data29, data30 " + "from adver " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Adver adver = new Adver();
					adver.index = cursor.getInt(0);
					adver.title = cursor.getString(1);
					adver.locationIndex = cursor.getInt(2);
					adver.description = cursor.getString(3);
					adver.userIndex = cursor.getInt(4);
					adver.cdate = cursor.getString(5);
					adver.latitude = cursor.getDouble(6);
					adver.longitude = cursor.getDouble(7);
					adver.okazion = cursor.getInt(8);
					adver.status = cursor.getInt(9);
					adver.sublist = cursor.getInt(10);
					adver.imageIndex = cursor.getInt(11);
					adver.price = cursor.getDouble(12);
					adver.email = cursor.getString(13);
					adver.mobile = cursor.getString(14);
					adver.visit = cursor.getInt(15);
					adver.phone = cursor.getString(16);
					adver.name = cursor.getString(17);
					adver.address = cursor.getString(18);

					for (int itemIndex = 0; itemIndex < 30; itemIndex++) {
						// The 30 data columns follow address at positions 19 to 48. For example,
						// data[4] reads column 23, which is data5.
						adver.data[itemIndex] = cursor.getString(19 + itemIndex);
					}
					// Only the resized copy "<imageIndex>_resize.jpg" in the media adver folder is
					// decoded. An index of 0 or a missing file leaves adver.image unset.
					if (adver.imageIndex > 0) {
						File file = new File(Main.mediaDir + "/adver/" + adver.imageIndex + "_resize.jpg");
						if (file.exists()) {
							adver.image = BitmapFactory.decodeFile(file.getAbsolutePath());
						}
					}

					items.add(adver);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			// Any exception ends the loop, and the loaders still return the rows built before it.
			// A caller therefore gets a partial list rather than an exception.
			Log.e("message", "error", exception);
		}
		// The close sits outside the try, so the cursor is released on both the normal and the
		// caught-exception paths.
		cursor.close();
		return items;
	}

	public final List<ImageRecord> loadImages(String queryPart) {
		List<ImageRecord> items = new ArrayList<ImageRecord>();
		Cursor cursor = readableDb.rawQuery("select kindex, adver_index from image " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					ImageRecord imageRecord = new ImageRecord();
					imageRecord.imageId = cursor.getInt(0);
					imageRecord.adverIndex = cursor.getInt(1);
					items.add(imageRecord);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Log.e("message", "error", exception);
		}
		cursor.close();
		return items;
	}

	@Override
	public final void close() {
		// Closes both handles; openDatabases must have run first, because the fields are null
		// until then.
		writableDb.close();
		readableDb.close();
	}

	public final List<ListItem> loadSublists(String queryPart) {
		List<ListItem> items = new ArrayList<ListItem>();
		Cursor cursor = readableDb.rawQuery("select kindex, title, parent_sublist from sublist " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					ListItem item = new ListItem();
					item.index = cursor.getInt(0);
					item.text = cursor.getString(1);
					item.rank = cursor.getInt(2);
					// A sublist icon is optional. When the file exists and decodes it is scaled to
					// 100 by 100 pixels.
					File file = new File(Main.mediaDir + "/sublist/" + item.index + ".png");
					if (file.exists()) {
						item.image = BitmapFactory.decodeFile(file.getAbsolutePath());
						if (item.image != null)
							item.image = Bitmap.createScaledBitmap(item.image, 100, 100, true);
					}
					items.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Log.e("message", "error", exception);
		}
		cursor.close();
		return items;
	}

	public final List<News> loadNews(String queryPart) {
		List<News> items = new ArrayList<News>();
		Cursor cursor = readableDb.rawQuery("select kindex, note, des, d1, d3 from news " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					News news = new News();
					news.index = cursor.getInt(0);
					news.note = cursor.getString(1);
					news.des = cursor.getString(2);
					news.d1 = cursor.getString(3);
					news.d3 = cursor.getString(4);
					items.add(news);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Log.e("message", "error", exception);
		}
		cursor.close();
		return items;
	}

	public final List<LocationItem> loadLocations(String queryPart) {
		List<LocationItem> items = new ArrayList<LocationItem>();
		Cursor cursor = readableDb.rawQuery("select kindex, title, parent_location from location " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					LocationItem item = new LocationItem();
					// kindex fills parentIndex and parent_location fills index, mirroring
					// insertLocation. SublistItemClickListener2 sends parentIndex as the location
					// to open.
					item.parentIndex = cursor.getInt(0);
					item.title = cursor.getString(1);
					item.index = cursor.getInt(2);
					items.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Log.e("message", "error", exception);
		}
		cursor.close();
		return items;
	}

	public final List<HelpItem> loadHelps(String queryPart) {
		List<HelpItem> items = new ArrayList<HelpItem>();
		Cursor cursor = readableDb.rawQuery("select kindex, title, parent_help, description from help " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					HelpItem item = new HelpItem();
					item.index = cursor.getInt(0);
					item.title = cursor.getString(1);
					item.type = cursor.getInt(2);
					item.subtitle = cursor.getString(3);
					items.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Log.e("message", "error", exception);
		}
		cursor.close();
		return items;
	}

	public final List<AdverParam> loadSublistData(String queryPart) {
		List<AdverParam> items = new ArrayList<AdverParam>();
		Cursor cursor = readableDb.rawQuery("select kindex, title, sublist_index, important, value, kind, prefix, hint from sublist_data " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					AdverParam adverParam = new AdverParam();
					adverParam.index = cursor.getInt(0);
					adverParam.title = cursor.getString(1);
					adverParam.sublistIndex = cursor.getInt(2);
					adverParam.important = cursor.getInt(3);
					adverParam.value = cursor.getString(4);
					adverParam.kind = cursor.getInt(5);
					adverParam.prefix = cursor.getString(6);
					adverParam.hint = cursor.getString(7);
					items.add(adverParam);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Log.e("message", "error", exception);
		}
		cursor.close();
		return items;
	}

	public final List<IntPair> loadBookmarks(String queryPart) {
		List<IntPair> items = new ArrayList<IntPair>();
		Cursor cursor = readableDb.rawQuery("select kindex, adver_index from bookmark " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					IntPair intPair = new IntPair();
					intPair.first = cursor.getInt(0);
					intPair.second = cursor.getInt(1);
					items.add(intPair);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Log.e("message", "error", exception);
		}
		cursor.close();
		return items;
	}

	public final List<Range> loadRecentVisits(String queryPart) {
		List<Range> items = new ArrayList<Range>();
		Cursor cursor = readableDb.rawQuery("select kindex, adver_index from recent_visit " + queryPart, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Range range = new Range();
					range.start = cursor.getInt(0);
					range.end = cursor.getInt(1);
					items.add(range);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Log.e("message", "error", exception);
		}
		cursor.close();
		return items;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		database.execSQL("create table news (kindex integer primary key, note text not null, " + "des text not null, d1 text not null, d3 text not null)");
		// loadAdvers names its columns explicitly, so the column order here can differ from the
		// order of its select list.
		database.execSQL("create table adver (kindex integer primary key, title text not null, " + "price integer, visit integer, " + "location_index integer, description text not null, " + "mobile text not null, phone text not null, " + "name text not null, address text not null, " + "email text not null, user_index integer, " + "cdate text not null, latitude real, " + "longitude real, okazion integer, " + "status integer, sublist integer, image integer, " + "data1 text not null, data2 text not null, data3 text not null, data4 text not null, data5 text not null, " + "data6 text not null, data7 text not null, data8 text not null, data9 text not null, data10 text not null, " + "data11 text not null, data12 text not null, data13 text not null, data14 text not null, data15 text not null, " + "data16 text not null, data17 text not null, data18 text not null, data19 text not null, data20 text not null, " + "data21 text not null, data22 text not null, data23 text not null, data24 text not null, data25 text not null, " + "data26 text not null, data27 text not null, data28 text not null, data29 text not null, data30 text not null)");
		database.execSQL("create table image (kindex integer primary key, adver_index integer)");
		database.execSQL("create table user (kindex integer primary key, mobile text not null, " + "email text not null, name text not null)");
		database.execSQL("create table sublist (kindex integer primary key, title text not null, " + "parent_sublist integer)");
		database.execSQL("create table location (kindex integer primary key, title text not null, " + "parent_location integer)");
		database.execSQL("create table help (kindex integer primary key, title text not null, " + "description text not null, parent_help integer)");
		database.execSQL("create table sublist_data (kindex integer primary key, title text not null, " + "kind integer, value text not null, important integer, sublist_index integer, " + "prefix text not null, hint text not null)");
		// Only bookmark and recent_visit use autoincrement keys; the other tables take a supplied
		// id or SQLite's next rowid.
		database.execSQL("create table bookmark (kindex integer primary key autoincrement, " + "adver_index integer)");
		database.execSQL("create table recent_visit (kindex integer primary key autoincrement, " + "adver_index integer)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any schema change discards all rows rather than migrating them. The drops come before
		// onCreate so that creation never meets a table that already exists.
		database.execSQL("drop table if exists news");
		database.execSQL("drop table if exists adver");
		database.execSQL("drop table if exists image");
		database.execSQL("drop table if exists user");
		database.execSQL("drop table if exists sublist");
		database.execSQL("drop table if exists location");
		database.execSQL("drop table if exists help");
		database.execSQL("drop table if exists sublist_data");
		database.execSQL("drop table if exists bookmark");
		database.execSQL("drop table if exists recent_visit");

		onCreate(database);

		// The stored location, user, password code and mobile are cleared together with the
		// tables, so no saved setting points at rows that no longer exist.
		Main.locationIndex = 0;
		Main.userIndex = 0;
		Main.passwordCode = "";
		Main.mobile = "";
		SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
		editor.putInt("location_index", Main.locationIndex);
		editor.putInt("user_index", Main.userIndex);
		editor.putString("password_code", Main.passwordCode);
		editor.putString("mobile", Main.mobile);
		// commit writes the settings synchronously before the cached files are removed.
		editor.commit();

		// listFiles() returns null when the folder does not exist
		File[] files = new File(Main.mediaDir + "/adver").listFiles();
		// Only the direct files of each folder are deleted. These include the advert images and QR
		// codes in adver, the sublist icons, and temp files.
		if (files != null) for (int fileIndex = 0; fileIndex < files.length; ++fileIndex) files[fileIndex].delete();
		files = new File(Main.mediaDir + "/sublist").listFiles();
		if (files != null) for (int fileIndex = 0; fileIndex < files.length; ++fileIndex) files[fileIndex].delete();
		files = new File(Main.mediaDir + "/temp").listFiles();
		if (files != null) for (int fileIndex = 0; fileIndex < files.length; ++fileIndex) files[fileIndex].delete();
	}
}
