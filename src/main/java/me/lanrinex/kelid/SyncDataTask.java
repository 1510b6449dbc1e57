/*
 * Synchronises local data with the server on a background thread. Requests run in a fixed order:
 * signup when no password code is stored, then locations, then the sublist and sublist data when
 * the sublist table is empty or a signup was sent, then a copy of the database file, then news.
 * Each reply holds one record per line, with fields separated by tildes and a first field that
 * names the record type; lines of any other type are skipped. The task returns false only when the
 * device is offline.
 */
package me.lanrinex.kelid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class SyncDataTask extends AsyncTask<Object, Object, Object>
{	
	final FirstActivity activity;
	
	SyncDataTask(final FirstActivity activity)
	{
		this.activity = activity;
	}
	
	protected final Object doInBackground(final Object... params)
	{
		// Stays true even when single requests return nothing; only the online check sets it to
		// false.
		Boolean ret = true;
		
		// When offline, no request is made at all, signup included.
		if(!AppUtils.isOnline(activity.getBaseContext()))
		{
			ret = false;
		}
		else
		{
			boolean sentData = false;
			
			// An empty passwordCode means the app holds no signup yet.
			if(Main.passwordCode.length() == 0)
			{
				// Set before the request, so the lists are fetched again after any signup attempt,
				// even one that returns nothing usable.
				sentData = true;
			
				final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("action", "signup"));
				
				final String result = AppUtils.post(nameValuePairs);
				
				if(result.length() > 0)
				{
					// A reply such as signup~X~12 gives password code X and user index 12.
					final String[] resultArr = result.split("~");					
					
					if(resultArr[0].equals("signup"))
					{
						Main.passwordCode = resultArr[1];
						Main.userIndex = Integer.valueOf(resultArr[2]);
						
						// Keeps the values in the settings preferences as well as in Main's static
						// fields.
						final SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
						final SharedPreferences.Editor editor = settings.edit();
						
						editor.putString("password_code", Main.passwordCode);
						editor.putInt("user_index", Main.userIndex);
						// commit writes synchronously, and this code runs on the background
						// thread.
						editor.commit();
					}
				}
			}
			
			final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action", "location"));
			
			final String locationReply = AppUtils.post(nameValuePairs);
			
			// The table is cleared only when a non-empty reply arrives, so a failed request keeps
			// the old locations.
			if(locationReply.length() > 0)
			{
				Main.database.execSql("delete from location");
				
				final String[] lines = locationReply.split("\n");
				
				for(int i = 0; i < lines.length; i++)
				{
					final String[] resultArr = lines[i].split("~");
					
					if(resultArr[0].equals("location"))
					{
						final LocationItem locationItem = new LocationItem();
						
						// Fields after the tag are index, title and parent index.
						locationItem.index = Integer.valueOf(resultArr[1]);
						locationItem.title = resultArr[2];
						locationItem.parentIndex = Integer.valueOf(resultArr[3]);
						
						Main.database.insertLocation(locationItem);
					}
				}
			}
			
			// Lists are fetched only once, or again after a new signup
			if(Main.database.countRows("sublist", "") == 0 || sentData)
			{
				nameValuePairs.add(new BasicNameValuePair("action", "sublist"));
				
				final String sublistReply = AppUtils.post(nameValuePairs);
				
				// The sublist table is not cleared first; this branch runs only when the table is
				// empty or after a signup.
				if(sublistReply.length() > 0)
				{
					final String[] lines = sublistReply.split("\n");
					
					for(int i = 0; i < lines.length; i++)
					{
						final String[] resultArr = lines[i].split("~");
						
						if(resultArr[0].equals("sublist"))
						{
							final ListItem listItem = new ListItem();
							
							// Fields after the tag are rank, text and index.
							listItem.rank = Integer.valueOf(resultArr[1]);
							listItem.text = resultArr[2];
							listItem.index = Integer.valueOf(resultArr[3]);
							
							Main.database.insertSublist(listItem);
						}
					}
				}
				
				final List<BasicNameValuePair> sublistDataPairs = new ArrayList<BasicNameValuePair>();
				sublistDataPairs.add(new BasicNameValuePair("action", "sublist_data"));
				
				final String sublistDataReply = AppUtils.post(sublistDataPairs);
				
				if(sublistDataReply.length() > 0)
				{
					final String[] lines = sublistDataReply.split("\n");
					
					for(int i = 0; i < lines.length; i++)
					{
						final String[] resultArr = lines[i].split("~");
						
						if(resultArr[0].equals("sublist_data"))
						{
							final AdverParam adverParam = new AdverParam();
							
							// Eight fields follow the tag: index, title, kind, value, sublist
							// index, hint, prefix and important.
							adverParam.index = Integer.valueOf(resultArr[1]);
							adverParam.title = resultArr[2];
							adverParam.kind = Integer.valueOf(resultArr[3]);
							adverParam.value = resultArr[4];
							adverParam.sublistIndex = Integer.valueOf(resultArr[5]);
							adverParam.hint = resultArr[6];
							adverParam.prefix = resultArr[7];
							adverParam.important = Integer.valueOf(resultArr[8]);
							
							Main.database.insertSublistData(adverParam);
						}
					}
				}
			}
			
			// Copy the database file to external storage
			Main.copyFile(activity.getDatabasePath("main_database").getPath(), Environment.getExternalStorageDirectory() + "/main_database");
			
			final List<BasicNameValuePair> newsPairs = new ArrayList<BasicNameValuePair>();
			newsPairs.add(new BasicNameValuePair("action", "news"));
			
			final String newsReply = AppUtils.post(newsPairs);
			
			if(newsReply.length() > 0)
			{
				// Cleared only on a non-empty reply, as with locations.
				Main.database.execSql("delete from news");
				
				final String[] lines = newsReply.split("\n");
				
				for(int i = 0; i < lines.length; i++)
				{
					final String[] resultArr = lines[i].split("~");
					
					if(resultArr[0].equals("news"))
					{
						final News news = new News();
						
						// Fields after the tag are note, des, d1, d3 and index.
						news.note = resultArr[1];
						news.des = resultArr[2];
						news.d1 = resultArr[3];
						news.d3 = resultArr[4];
						news.index = Integer.valueOf(resultArr[5]);
						
						// A double colon in the description marks a line break, so a::b becomes
						// two lines.
						news.des = news.des.replace("::", "\n");
						
						Main.database.insertNews(news);
					}
				}
			}
		}
		
		return(ret);
	}
}
