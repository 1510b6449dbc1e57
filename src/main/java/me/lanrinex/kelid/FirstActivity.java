/*
 * Runs the app's start screen. onCreate builds the header, loads two animations and posts delayed
 * runnables on the shared handler: the top image at 500 ms, the bottom image at 1500 ms and the
 * menu at 5000 ms. It also starts a background sync and, for a VIEW intent, opens the linked
 * advertisement. onClick routes each tapped view id to another activity, the drawer or a download.
 * Both onClick and onBackPressed do nothing while the progress view is visible.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends Activity 
{	
	/**
	 * Set in onCreate and cleared in onDestroy; every Intent built in onClick uses it as its
	 * source.
	 */
	Context context;
	
	Handler handler = new Handler();
	Animation pullOutToTopAnimation;
	Animation pullInFromLeftAnimation;

	TextView newsText = null;
	View newsLayout = null;
	View newsContentLayout = null;
	/**
	 * Starts empty and is replaced in onCreate by the stored news, ordered by kindex with the
	 * highest first.
	 */
	List<News> newsList = new ArrayList<News>(0);
	int currentIndex = -1;
	
	/**
	 * Holds a reference to this activity and is posted only when newsList is non-empty.
	 */
	private Runnable newsTicker = new AutoSlideTask(this);

	@Override
	public void onBackPressed() 
	{
		// While the progress view is showing, back is ignored entirely.
		if(findViewById(R.id.progress).getVisibility()!=View.VISIBLE)
		{
			// An open version panel takes the back press, so the first press closes it instead of
			// leaving.
			if(findViewById(R.id.lin_version).getVisibility()==View.VISIBLE)
			{
				findViewById(R.id.lin_version).setVisibility(View.GONE);
				return;
			}
			super.onBackPressed();
		}
	}

	public void onClick(View v)
	{
		if(findViewById(R.id.progress).getVisibility()!=View.VISIBLE)
		{
			// Either intro image ends the intro: both images are hidden, and the start panel and
			// the three action icons appear.
			if(v.getId()==R.id.img_top || v.getId()==R.id.img_bottom)
			{
				findViewById(R.id.img_top).setVisibility(View.GONE);
				findViewById(R.id.img_bottom).setVisibility(View.GONE);
				findViewById(R.id.lin_start).setVisibility(View.VISIBLE);
				findViewById(R.id.img_add).setVisibility(View.VISIBLE);
				findViewById(R.id.img_search).setVisibility(View.VISIBLE);
				findViewById(R.id.img_new).setVisibility(View.VISIBLE);
			}
			else if(v.getId()== R.id.img_add)
			{
				startActivity(new Intent(context, AddAdverActivity.class));
			}
			else if(v.getId()==R.id.img_search)
			{
				startActivity(new Intent(context, SublistActivity.class));
			}
			else if(v.getId()==R.id.lin_my_adver)
			{
				// Simulates a click on st1 so the same sign-in check runs instead of a second copy
				// of it.
				findViewById(R.id.st1).performClick();
			}
			else if(v.getId()==R.id.lin_contact)
			{
				Intent intent = new Intent(context, ViewPostActivity.class);
				intent.putExtra("extra_news_index", 28);
				startActivity(intent);
			}
			else if(v.getId()==R.id.lin_show_search)
			{
				startActivity(new Intent(context, SublistActivity.class));
			}
			else if(v.getId()==R.id.lin_add)
			{
				startActivity(new Intent(context, AddAdverActivity.class));
			}
			else if(v.getId()==R.id.lin_okazion)
			{
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("okazion", 1);
				startActivity(intent);
			}
			else if(v.getId()==R.id.img_settings)
			{
				DrawerLayout mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
			else if(v.getId()==R.id.txt_new_version_download)
			{
				// When offline, only a toast is shown and no download task starts.
				if(!AppUtils.isOnline(context)){ Main.showToast(this, getString(R.string.no_internet)); return; }
				new DownloadApkTask(this).execute(0);
			}
			else if(v.getId()==R.id.lin_news_content)
			{
				// The news content view must already carry an Integer tag with the shown item's
				// index; unboxing a null tag would throw.
				int index = (Integer)findViewById(R.id.lin_news_content).getTag();
				Intent intent = new Intent(context, ViewNewsActivity.class);
				intent.putExtra("extra_news_index", index);
				startActivity(intent);
			}
			// This second chain is separate from the else-if chain above, but no id appears in
			// both, so each click still starts at most one action.
			if(v.getId()== R.id.st1)
			{
				// A non-empty Main.mobile sends the user to their advertisements, and an empty one
				// sends them to sign in.
				if(Main.mobile.length()>0)
				{
					Intent intent = new Intent(context, HomeActivity.class);
					intent.putExtra("action", "adver");
					startActivity(intent);
				}
				else if(Main.mobile.length()==0)
				{
					startActivity(new Intent(context, SigninActivity.class));
				}
			}
			if(v.getId()== R.id.st2)
			{
				startActivity(new Intent(context, AddAdverActivity.class));
			}
			if(v.getId()==R.id.st3)
			{
				startActivity(new Intent(context, SublistActivity.class));
			}
			if(v.getId()==R.id.st4)
			{
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("action", "show_bookmark");
				startActivity(intent);
			}
			if(v.getId()==R.id.st5)
			{
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("okazion", 1);
				startActivity(intent);
			}
			if(v.getId()==R.id.st6)
			{
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("action", "show_recent_visit");
				startActivity(intent);
			}
			// img_new, revealed by the intro-image branch, opens the same plain HomeActivity as
			// st7.
			if(v.getId()==R.id.st7 || v.getId()==R.id.img_new)
			{
				startActivity(new Intent(context, HomeActivity.class));
			}
			if(v.getId()==R.id.st8)
			{
				// Builds a send intent with the invite subject and text and shows it through a
				// chooser, so the user picks the receiving app.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_title));
				intent.setType("*/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.invite_description)+"\nhttps://cafebazaar.ir/app/me.lanrinex.kelid/?l=fa");
				context.startActivity(Intent.createChooser(intent, ""));
			}
			if(v.getId()==R.id.st9)
			{
				startActivity(new Intent(context, CommisionActivity.class));
			}
			if(v.getId()==R.id.st10)
			{
				startActivity(new Intent(context, HelpActivity.class));
			}
			if(v.getId()==R.id.st11)
			{
				Intent intent = new Intent(context, ViewPostActivity.class);
				intent.putExtra("extra_news_index", 29);
				startActivity(intent);
			}
			if(v.getId()==R.id.st12)
			{
				Intent intent = new Intent(context, ViewPostActivity.class);
				intent.putExtra("extra_news_index", 28);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.first_activity);
		LinearLayout header = (LinearLayout)findViewById(R.id.lin_header);
		LayoutInflater inflater = getLayoutInflater();
	    View headerView = inflater.inflate(R.layout.header, null);
	    // The header is inflated with no parent and then added at full width with its natural
	    // height.
	    header.addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    pullOutToTopAnimation = AnimationUtils.loadAnimation(context, R.anim.pull_out_to_top);
	    pullInFromLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.pull_in_from_left);
	    
	    newsText = (TextView)findViewById(R.id.txt_news);
	    newsLayout = findViewById(R.id.lin_news);
	    newsContentLayout = findViewById(R.id.lin_news_content);

	    findViewById(R.id.img_settings).setVisibility(View.VISIBLE);
	    
	    ((TextView)findViewById(R.id.txt_header_title)).setText(getString(R.string.kelid)+" (1.4.12)");
	    // The staggered delays make the top image, the bottom image and the menu appear one after
	    // another after start-up.
	    handler.postDelayed(new TopImageRunnable(this), 500); 
	    handler.postDelayed(new BottomImageRunnable(this), 1500); 
	    
	    // News is loaded before the check below, so the ticker starts only when there is something
	    // to show.
	    newsList = Main.database.loadNews("order by kindex desc");
	    if(newsList.size()>0)
	    {
	    	handler.post(newsTicker);
	    }
	    handler.postDelayed(new ShowMenuRunnable(this), 5000); 

	    // A sync task starts on every creation, whatever the intent.
	    new SyncDataTask(this).execute(0); 

	    AppUtils.applyFont(AppUtils.collectViews(findViewById(R.id.lin_header)), AppUtils.getFont(this));
	    Intent intent = getIntent();
	    // Opened from a link: show the advertisement given by its "kindex" parameter
	    if (Intent.ACTION_VIEW.equals(intent.getAction())) 
	    {
	    	// A VIEW intent is expected to carry data; only its kindex query parameter is read.
	    	String adverId = intent.getData().getQueryParameter("kindex");
	    	if(adverId != null && adverId.length()!=0)
	    	{
	    		// For a link carrying kindex=42, adverKIndex is 42 and the query becomes where
	    		// (kindex='42'); the advertisement opens only if such a row is stored locally.
	    		int adverKIndex = Integer.valueOf(adverId);
    			String where = "where (kindex='"+adverKIndex+"')";
    			List list = Main.database.loadAdvers(where);
    			if(list.size()>0)
    			{
    				Intent activityIntent = new Intent(context, ViewAdverActivity.class);
    				activityIntent.putExtra("extra_adver_index",adverKIndex);
    				startActivity(activityIntent);
    			}
	    	}
	    }
	}
	@Override
	public void onDestroy()
	{
		context = null;
		super.onDestroy();
	}
}
