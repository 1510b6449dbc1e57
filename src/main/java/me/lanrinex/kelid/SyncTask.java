/*
 * Background sync run for MainService: it registers once, fills the local reference tables on the
 * first run and refreshes the news. If no password code is stored, it first gets one and a user
 * index from a signup request and saves both in the "settings" preferences. Then, if the location
 * table is empty, it downloads locations, sublists and sublist data while MainService.isRunning is
 * set. Finally it reloads the news table on about one run in ten, or always after that first
 * download. It returns false when offline and true otherwise.
 */
package me.lanrinex.kelid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class SyncTask extends AsyncTask 
{
	final MainService service;
	
	SyncTask(MainService service)
	{
		this.service = service;
	}
	
	@Override
    protected final Object doInBackground(Object ... params)
    {
 	   // When offline, nothing is requested, not even the signup.
 	   if (!AppUtils.isOnline(service.getBaseContext()))
 		   return false;
       
       // An empty passwordCode means no signup has succeeded yet. A failed or empty reply leaves
       // it empty, so a later run asks again.
       if (Main.passwordCode.length() == 0)
       {
       	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
           pairs.add(new BasicNameValuePair("action", "signup"));
           
           String result = AppUtils.post(pairs);
           
           if (result.length() > 0)
           {
        	   String[] items = result.split("~");
        	   if (items[0].equals("signup"))
        	   {
        		   Main.passwordCode = items[1];
        		   // The reply carries the password code in field 1 and the user index in field 2.
        		   // commit saves both synchronously before the sync continues.
        		   Main.userIndex = Integer.valueOf(items[2]);
        		   
        		   SharedPreferences settings = service.getSharedPreferences("settings", Context.MODE_PRIVATE);
                   SharedPreferences.Editor editor = settings.edit();
                   
                   editor.putString("password_code", Main.passwordCode);
                   editor.putInt("user_index", Main.userIndex);
                   editor.commit();
        	   }
           }
       }
       
       boolean hasUpdate = false;
       
       // An empty location table is treated as a first run: all three reference lists are fetched,
       // and hasUpdate forces the news refresh below.
       if (Main.database.countRows("location", "") == 0)
	   {
    	   // isRunning stays true for the whole download and is reset only at the end of this
    	   // block.
    	   MainService.isRunning = true;
    	   hasUpdate = true;
    	   
       	   List<NameValuePair> pairs = new ArrayList<NameValuePair>();
           pairs.add(new BasicNameValuePair("action", "location"));
           
           String result = AppUtils.post(pairs);
           
           if (result.length() > 0)
           {
               String[] lines = result.split("\n");
               
               String[] items = null;
               LocationItem location = null;

                   for (int i = 0 ; i < lines.length ; i ++)
                   {
                       items = lines[i].split("~");
                       
                       // Lines of other kinds are skipped. A location line carries the index,
                       // title and parent index in fields 1 to 3.
                       if (items[0].equals("location"))
                       {
                    	   location = new LocationItem();
                           
                    	   location.index = Integer.valueOf(items[1]);
                    	   location.title = items[2];
                    	   location.parentIndex = Integer.valueOf(items[3]);
                    	   
                    	   Main.database.insertLocation(location);
                       }
                   }
           }       

           pairs.add(new BasicNameValuePair("action", "sublist"));
           
           result = AppUtils.post(pairs);
           if (result.length() > 0)
           {
               String[] lines = result.split("\n");
               
               String[] items = null;
               ListItem sublist = null;

                   for (int i = 0 ; i < lines.length ; i ++)
                   {
                       items = lines[i].split("~");
                       
                       // A sublist line carries the rank, text and index in fields 1 to 3.
                       if (items[0].equals("sublist"))
                       {
                    	   sublist = new ListItem();
                           
                    	   sublist.rank = Integer.valueOf(items[1]);
                    	   sublist.text = items[2];
                    	   sublist.index = Integer.valueOf(items[3]);
                    	   
                    	   Main.database.insertSublist(sublist);
                       }
                   }
           }   

           pairs = new ArrayList<NameValuePair>();
           pairs.add(new BasicNameValuePair("action", "sublist_data"));
           
           result = AppUtils.post(pairs);
           if (result.length() > 0)
           {
               // Lines are "sublist_data" followed by index, title, kind, value, sublistIndex,
               // hint, prefix and important. value is the "::" list that CategoryClickListener
               // splits.
               String[] lines = result.split("\n");
               
               String[] items = null;
               AdverParam param = null;

                   for (int i = 0 ; i < lines.length ; i ++)
                   {
                       items = lines[i].split("~");
                       if (items[0].equals("sublist_data"))
                       {
                    	   param = new AdverParam();

                    						    param.index = Integer.valueOf(items[1]);
                    						    param.title = items[2];
                    						    param.kind = Integer.valueOf(items[3]);
                    						    param.value = items[4];
                    						    param.sublistIndex = Integer.valueOf(items[5]);
                    						    param.hint = items[6];
                    						    param.prefix = items[7];
                    						    param.important = Integer.valueOf(items[8]);

				                           Main.database.insertSublistData(param); 
                       }
                   }
           }  
		   
           MainService.isRunning = false;
  	   }
	   
	   // nextInt(10) == 2 holds for one of ten equally likely values, so without hasUpdate the
	   // news is refreshed on about 10% of runs.
	   if (new Random().nextInt(10) == 2 || hasUpdate)
	   {
		   	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	        pairs.add(new BasicNameValuePair("action", "news"));
	           
	        String result = AppUtils.post(pairs);
	        if (result.length() > 0)
	        {
	        	// The table is emptied only after a non-empty reply, so a failed request keeps the
	        	// old news.
	        	Main.database.execSql("delete from news");
	        	
	        	String[] lines = result.split("\n");
	               
	            String[] items = null;
	            News news = null;
	            
	            for (int i = 0 ; i < lines.length ; i ++)
	            {
	                items = lines[i].split("~");
	                
	                if (items[0].equals("news"))
	                {
	                	news = new News();
	                	news.note = items[1];
	                	news.des = items[2];
	                	news.d1 = items[3];
	                	news.d3 = items[4];
	                	news.index = Integer.valueOf(items[5]);
	                	// In news text "::" marks a line break; for example, "a::b" is stored as
	                	// "a" and "b" on two lines.
	                	news.des = news.des.replace("::", "\n");
	                	
	                	Main.database.insertNews(news);
	                }
	            }   
	        }
	   }
	   
       
       return true;
    }
}
