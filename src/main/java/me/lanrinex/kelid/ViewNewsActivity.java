/*
 * Shows one news item chosen by extra_news_index, with its note as the title and des as the body.
 * Up to two images are fetched asynchronously by NewsImageLoader into the d1 and d3 views.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewNewsActivity extends Activity {
    Context context = this;

    public void onClick(View v) {
        if (v.getId() == R.id.img_back)
            onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The index defaults to 0 when the extra is absent.
        int newsIndex = intent.getIntExtra("extra_news_index", 0);
        setContentView(R.layout.view_news_activity);
        // get(0) throws when no news row has that kindex.
        News news = Main.database.loadNews("where (kindex='"+newsIndex+"')").get(0);
        ((TextView) findViewById(R.id.txt_title)).setText(news.note);
        ((TextView) findViewById(R.id.txt_desc)).setText(news.des);
        // Both image views start hidden. A loader starts only for a non-empty d1 or d3.
        findViewById(R.id.img_d1).setVisibility(View.GONE);
        findViewById(R.id.img_d3).setVisibility(View.GONE);
        if (news.d1.length() > 0) {
            new NewsImageLoader(this, (ImageView) findViewById(R.id.img_d1)).execute(new String[]{news.d1});
        }
        if (news.d3.length() > 0) {
            new NewsImageLoader(this, (ImageView) findViewById(R.id.img_d3)).execute(new String[]{news.d3});
        }

        // The font is applied to the views collected from the back button.
        AppUtils.applyFont(AppUtils.collectViews(this.findViewById(R.id.img_back)), AppUtils.getFont(this));
    }
}
