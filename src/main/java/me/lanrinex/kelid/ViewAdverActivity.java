/*
 * Shows one advertisement, looked up by the index passed in the intent. It records the visit,
 * builds an image pager with page dots, and renders HTML text blocks from the adver's fields and
 * its sublist's parameter definitions. The "action" extra selects default or manage mode, which
 * changes the header and which panels show. The contact and delete panels act as overlays that
 * back closes first. Deletion and QR loading run in background tasks. Scroll callbacks in
 * onFinished move the image and darken the header as the page scrolls.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ViewAdverActivity extends Activity implements Callback {
    private ObservableScrollView scrollView;
    private LinearLayout arrowLayout;
    private LinearLayout headerLayout;
    ViewPager viewPager;
    Context context = this;
    Adver adver;
    private Activity activity = this;
    private ImagePagerAdapter adapter;
    ImageView[] arrowImages;
    int pageIndex = 0;
    private int adverIndex;
    private View imageContainer;

    /**
     * Back closes an open contact panel first, then an open delete panel, and only leaves the
     * activity when neither is visible.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.lin_contact).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lin_contact).setVisibility(View.GONE);
        } else if (findViewById(R.id.lin_delete).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lin_delete).setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Every click is dispatched by the clicked view's id.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            onBackPressed();
        } else if (v.getId() == R.id.txt_edit) {
            Intent intent = new Intent(context, AddAdverActivity.class);
            intent.putExtra("extra_adver_index", adver.index);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.txt_delete) {
            findViewById(R.id.lin_delete).setVisibility(View.VISIBLE);
        }  else if (v.getId() == R.id.txt_confirm_delete) {
            // Confirming hides the dialog and the keyboard. The delete task starts only when
            // online; otherwise a toast is shown.
            findViewById(R.id.lin_delete).setVisibility(View.GONE);
            AppUtils.hideKeyboard(this.context, v);
            if (!AppUtils.isOnline(this.context)) {
                Main.showToast(this.activity, this.getString(R.string.no_internet));
            } else {
                new DeleteAdverTask(this).execute(new Integer[]{Integer.valueOf(0)});
            }
        } else if (v.getId() == R.id.img_share) {
            AppUtils.shareAdver(this.context, adver);
        } else if (v.getId() == R.id.img_bookmark) {
            // Toggles the bookmark. With no row, one is inserted with the adver index in
            // IntPair.second and the filled icon is shown. Otherwise every row for this adver is
            // deleted and the white icon is shown.
            int bookmarkCount = Main.database.countRows("bookmark", "where (adver_index='" + adver.index + "')");
            if (bookmarkCount == 0) {
                IntPair pair = new IntPair();
                pair.second = adver.index;
                Main.database.insertBookmark(pair);
                ((ImageView) findViewById(R.id.img_bookmark)).setImageResource(R.drawable.bookmark);
            } else if (bookmarkCount > 0) {
                Main.database.execSql("delete from bookmark where (adver_index='" + adver.index + "')");
                ((ImageView) findViewById(R.id.img_bookmark)).setImageResource(R.drawable.bookmark_white);
            }
        } else if (v.getId() == R.id.lin_share) {
            AppUtils.shareAdver(this.context, adver);
        } else if (v.getId() == R.id.lin_phone) {
            // A fixed number is dialed when the adver has no phone of its own. Dialing starts only
            // if some activity resolves the intent.
            String phone = "05550100000";
            if (adver.phone.length() > 0)
                phone = adver.phone;
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else if (v.getId() == R.id.txt_contact) {
            findViewById(R.id.lin_contact).setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.txt_close) {
            findViewById(R.id.lin_contact).setVisibility(View.GONE);
        } else if (v.getId() == R.id.lin_call) {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + adver.mobile));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else if (v.getId() == R.id.lin_sms) {
            // The SMS is addressed to the adver's mobile and prefilled with its title.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + adver.mobile));
            intent.putExtra("sms_body", adver.title);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_adver_activity);

        Intent intent = getIntent();
        String mode = intent.getStringExtra("action");
        // A missing extra means default mode.
        if (mode == null)
            mode = "default";
        adverIndex = intent.getIntExtra("extra_adver_index", 0);
        if (mode.equals("default")) {
            // Delete-then-insert keeps a single recent_visit row per adver, so a repeat visit
            // replaces the earlier row instead of adding another. Range.end holds the adver index.
            Main.database.execSql("delete from recent_visit where (adver_index='" + adverIndex + "')");
            Range range = new Range();
            range.end = adverIndex;
            Main.database.insertRecentVisit(range);
        }

        // get(0) throws when no adver matches the index.
        adver = Main.database.loadAdvers("where (kindex='" + adverIndex + "')").get(0);
        // The visit counter goes up on each onCreate of this activity.
        Main.database.execSql("update adver set visit=visit+1 where (kindex='" + adver.index + "')");
        List<ImageRecord> imageRecords = Main.database.loadImages("where (adver_index='"+adver.index+"') order by kindex asc");
        adver.imageIds = new int[imageRecords.size()];
        for (int i=0; i<imageRecords.size(); i++)
        {
            adver.imageIds[i] = imageRecords.get(i).imageId;
        }

        // With no images, a single id 0 still gives the pager one page. Only more than one id
        // produces the page dots below.
        if (adver.imageIds.length == 0) {
            adver.imageIds = new int[1];
            adver.imageIds[0] = 0;
        }
        adapter = new ImagePagerAdapter(this, adver.imageIds);
        viewPager = (ViewPager) findViewById(R.id.viewpager_image);
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(new DisallowInterceptTouchListener(this));
        viewPager.setOnPageChangeListener(new AdverPageChangeListener(this));

        // The bookmark icon reflects whether any bookmark row exists for this adver.
        if (Main.database.countRows("bookmark", "where (adver_index='" + adver.index + "')") > 0) {
            ((ImageView) findViewById(R.id.img_bookmark)).setImageResource(R.drawable.bookmark);
        } else
            ((ImageView) findViewById(R.id.img_bookmark)).setImageResource(R.drawable.bookmark_white);

        // Default mode titles the header with the sublist's text and hides the confirm and manage
        // panels. Manage mode sets status texts only for status 1 or 2; any other status keeps the
        // layout's texts.
        if (mode.equals("default")) {
            ((TextView) findViewById(R.id.txt_header_title)).setText(Main.database.loadSublists("where (kindex='" + adver.sublist + "')").get(0).text);
            findViewById(R.id.lin_confirm).setVisibility(View.GONE);
            findViewById(R.id.lin_manage_adver).setVisibility(View.GONE);
        } else if (mode.equals("manage")) {
            ((TextView) findViewById(R.id.txt_header_title)).setText(getString(R.string.manage_adver));
            if (adver.status == 1) {
                ((TextView) findViewById(R.id.txt_confirm)).setText(getString(R.string.adver_confirmed));
                ((TextView) findViewById(R.id.txt_confirm_alert)).setText(getString(R.string.adver_confirmed_alert));
            } else if (adver.status == 2) {
                ((TextView) findViewById(R.id.txt_confirm)).setText(getString(R.string.adver_suspended));
                ((TextView) findViewById(R.id.txt_confirm_alert)).setText(getString(R.string.adver_suspended_alert));
            }
        }

        arrowLayout = (LinearLayout) findViewById(R.id.lin_arrow);
        // One dot per image, with the first lit. Each dot is an 8 dp square with 2 dp side and 5
        // dp top and bottom margins, all sharing one params object.
        if (adver.imageIds.length > 1) {
            arrowLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 8.0F), AppUtils.dpToPx(context, 8.0F));
            params.setMargins(AppUtils.dpToPx(context, 2.0F), AppUtils.dpToPx(context, 5.0F), AppUtils.dpToPx(context, 2.0F), AppUtils.dpToPx(context, 5.0F));
            arrowImages = new ImageView[adver.imageIds.length];
            for (int i=0; i<adver.imageIds.length; i++) {
                arrowImages[i] = new ImageView(this);
                if (i == 0)
                    arrowImages[i].setImageResource(R.drawable.circle_arrow_light);
                else
                    arrowImages[i].setImageResource(R.drawable.circle_arrow);
                arrowImages[i].setLayoutParams(params);
                arrowLayout.addView(arrowImages[i]);
            }
        } else
            arrowLayout.setVisibility(View.GONE);

        // Ordered by kindex, so parameters.get(i) describes adver.data[i]. Values 1 and 2 are
        // formatted numbers; from index 3 on they form the detail lists.
        List<AdverParam> parameters = Main.database.loadSublistData("where (sublist_index='" + adver.sublist + "') order by kindex asc");

        // The sublist row's rank is used as the kindex of the category row, so two lookups climb
        // from sublist to category.
        ListItem sublistItem = Main.database.loadSublists("where (kindex='" + adver.sublist + "')").get(0);
        ListItem categoryItem = Main.database.loadSublists("where (kindex='" + sublistItem.rank + "')").get(0);

        // The first block holds the index, date, address, the two formatted numbers when present,
        // and the contact phone and name.
        String text = "<font color=\"" + "#000000" + "\">" + getString(R.string.va5) + "</font>";
        text += "&#160;&#160;<font color=\"" + "#ff0000" + "\">" + adver.index + "</font>";
        text += "&#160;&#160;&#160;&#160;&#160;";
        text += "<font color=\"" + "#000000" + "\">" + getString(R.string.va6) + "</font>";
        // Only the part of cdate before the first "-" is shown.
        text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + adver.cdate.split("-")[0] + "</font>";
        text += "&#160;&#160;&#160;&#160;&#160;";
        text += "<font color=\"" + "#000000" + "\">" + getString(R.string.va7) + "</font>";
        text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + adver.address + "</font>";
        if (adver.data[1].length() > 0) {
            text += "<br>";
            text += "<font color=\"" + "#000000" + "\">" + parameters.get(1).title + "</font>";
            // The value must parse as a double, or Double.valueOf throws. English grouping gives
            // "1500000" → "1,500,000", which replaces the word "value" in the prefix.
            String value = NumberFormat.getInstance(Locale.ENGLISH).format(Double.valueOf(adver.data[1]));
            text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + parameters.get(1).prefix.replace("value", value) + "</font>";
        }
        if (adver.data[2].length() > 0) {
            text += "<br>";
            text += "<font color=\"" + "#000000" + "\">" + parameters.get(2).title + "</font>";
            String value = NumberFormat.getInstance(Locale.ENGLISH).format(Double.valueOf(adver.data[2]));
            text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + parameters.get(2).prefix.replace("value", value) + "</font>";
        }
        text += "<br>";

        // With no adver phone, both the phone and the name fall back to string resources. The
        // adver's name shows only alongside its own phone.
        String phone = getString(R.string.va10);
        String phoneName = getString(R.string.darabi_value);
        if (adver.phone.length() > 0) {
            phone = adver.phone;
            phoneName = adver.name;
        }
        text += "<font color=\"" + "#000000" + "\">" + getString(R.string.va8) + "</font>";
        text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + phone + "</font>";
        text += "<br>";
        text += "<font color=\"" + "#000000" + "\">" + getString(R.string.darabi_name) + "</font>";
        text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + phoneName + "</font>";

        ((TextView) findViewById(R.id.txt_va1)).setText(Html.fromHtml(text));

        // The second block starts with the category text and data[0], then appends the important
        // details.
        text = "<font color=\"" + "#000000" + "\">" + getString(R.string.va9) + "</font>";
        text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + categoryItem.text + "</font>";
        text += "&#160;&#160;&#160;&#160;&#160;";
        text += "<font color=\"" + "#000000" + "\">" + getString(R.string.va11) + "</font>";
        text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + adver.data[0] + "</font>";
        text += "<br>";
        String details = "";
        int count = 0;
        // Parameters whose important is not 0 go here. Those whose important is not 1 go to txt_va3, so
        // any other value appears in both. Entries pair up two per line: spaces after an odd
        // count, <br> after an even one. For example, A, B, C renders as "A   B<br>C".
        for (int i=3; i<parameters.size(); i++) {
            if (adver.data[i].length() == 0)
                continue;
            if (parameters.get(i).important != 0) {
                if (details.length() > 0) {
                    if (count % 2 != 0)
                        details += "&#160;&#160;&#160;&#160;&#160;";
                    else
                        details += "<br>";
                }
                count += 1;
                details += parameters.get(i).title;
                // For kind 2, value is a "::"-separated option list and data[i] is an index into
                // it. For example, value "a::b::c" with data "1" shows "b", while data "5" is out
                // of range and shows "5" as is. A kind-2 value must parse as an integer.
                if (parameters.get(i).kind == 2 && parameters.get(i).value.split("::").length > Integer.valueOf(adver.data[i]))
                    details += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + parameters.get(i).value.split("::")[Integer.valueOf(adver.data[i])] + "</font>";
                else
                    details += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + adver.data[i] + "</font>";
            }
        }
        text += details;

        ((TextView) findViewById(R.id.txt_va2)).setText(Html.fromHtml(text));

        // The count and text are reset so the third block pairs its entries independently of the
        // second.
        count = 0;
        text = "";
        for (int i=3; i<parameters.size(); i++) {
            if (adver.data[i].length() == 0)
                continue;
            if (parameters.get(i).important != 1) {
                if (text.length() > 0) {
                    if (count % 2 != 0)
                        text += "&#160;&#160;&#160;&#160;&#160;";
                    else
                        text += "<br>";
                }
                count += 1;
                text += parameters.get(i).title;
                if (parameters.get(i).kind == 2 && parameters.get(i).value.split("::").length > Integer.valueOf(adver.data[i]))
                    text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + parameters.get(i).value.split("::")[Integer.valueOf(adver.data[i])] + "</font>";
                else
                    text += "&#160;&#160;<font color=\"" + "#2543bf" + "\">" + adver.data[i] + "</font>";
            }
        }
        ((TextView) findViewById(R.id.txt_va3)).setText(Html.fromHtml(text));

        ((TextView) findViewById(R.id.txt_va4)).setText(adver.description);

        ((TextView) findViewById(R.id.txt_title)).setText(adver.title);

        ((TextView) findViewById(R.id.txt_sms)).setText(getString(R.string.sms_to).replace("sms", adver.mobile));
        ((TextView) findViewById(R.id.txt_call)).setText(getString(R.string.call_to).replace("call", adver.mobile));

        // Both overlays and the progress view start hidden.
        findViewById(R.id.lin_contact).setVisibility(View.GONE);
        findViewById(R.id.lin_delete).setVisibility(View.GONE);
        findViewById(R.id.progress_main).setVisibility(View.GONE);

        headerLayout = (LinearLayout) findViewById(R.id.lin_head);
        this.scrollView = (ObservableScrollView) this.findViewById(R.id.scroll_view);
        // This activity is the scroll listener, so scrolling leads to onFinished.
        this.scrollView.setOnScrollChangedListener(this);
        this.imageContainer = this.findViewById(R.id.img_container);
        // This matches what onFinished produces at offset 0: black with alpha 187 at the top,
        // fading to alpha 0.
        GradientDrawable gdDefault = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.argb(187, 0, 0, 0), Color.argb(0, 0, 0, 0)});
        gdDefault.setCornerRadius(0);
        headerLayout.setBackgroundDrawable(gdDefault);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The QR view is made square by setting its height to the screen width in pixels.
        // requestLayout applies this before the QR task runs.
        int width = displayMetrics.widthPixels;
        findViewById(R.id.img_qr).getLayoutParams().height = width;
        findViewById(R.id.img_qr).requestLayout();
        new QrCodeLoadTask(this).execute(new Integer[]{Integer.valueOf(0)});

        // Fonts are applied to the views collected from the pager.
        AppUtils.applyFont(AppUtils.collectViews(this.viewPager), AppUtils.getFont(this));
    }

    // Called on scroll: moves the image container and darkens the header with the scroll offset.
    @Override
    public final void onFinished() {
        int scrollY = this.scrollView.getScrollY();
        // The offset is clamped to 0..212, so every derived value below stops changing past 212 px
        // of scroll.
        int offset = 212;
        if (scrollY <= offset) offset = scrollY;
        if (offset < 0) offset = 0;
        // Page dots hide once the scroll passes 30 px. A row hidden with GONE for a single image
        // stays hidden.
        if (this.arrowLayout.getVisibility() != View.GONE)
            this.arrowLayout.setVisibility(offset > 30 ? View.INVISIBLE : View.VISIBLE);
        // The image moves at half the scroll speed.
        this.imageContainer.setTranslationY((float) offset * 0.5f);
        // At offset 106, each color channel is 25, the top alpha is 187+34=221 and the bottom
        // alpha is 127. At 212, the channels reach 51 and both alphas reach 255.
        int red = offset * 51 / 212;
        int green = offset * 51 / 212;
        int blue = offset * 51 / 212;
        int topAlpha = 187 + offset * 68 / 212;
        int bottomAlpha = offset * 255 / 212;
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ Color.argb(topAlpha, red, green, blue), Color.argb(bottomAlpha, red, green, blue)});
        gradient.setCornerRadius(0f);
        headerLayout.setBackgroundDrawable(gradient);
    }

    @Override
    public void onDestroy() {
        // Context is nulled on destroy so holders of this activity can test it, as AutoSlideTask
        // does with its own activity.
        this.context = null;
        super.onDestroy();
    }
}
