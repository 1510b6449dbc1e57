/*
 * Shows one help entry chosen by the extra_help_index extra, which defaults to 0, with its title
 * and subtitle.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ViewHelpActivity extends Activity {

    public void onClick(View v) {
        if (v.getId() == R.id.img_back)
            onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        int index = intent.getIntExtra("extra_help_index", 0);
        this.setContentView(R.layout.view_help_activity);
        // get(0) throws when no help row has that kindex.
        HelpItem helpItem = Main.database.loadHelps("where (kindex='"+index+"')").get(0);
        ((TextView) findViewById(R.id.txt_title)).setText(helpItem.title);
        ((TextView) findViewById(R.id.txt_desc)).setText(helpItem.subtitle);

        // The font is applied to the views collected from the back button.
        AppUtils.applyFont(AppUtils.collectViews(this.findViewById(R.id.img_back)), AppUtils.getFont(this));
    }
}
