/*
 * Lists the authorised farmers parsed from the launching intent, and adds new ones through two
 * chained screens. The scanner (request 9999) returns a farmer's code. The authorising page
 * (request 9236) then returns the new author, which is parsed the same way and put at the top. The
 * authors list backs the adapter in place, so every change is followed by notifyDataSetChanged and
 * updateView.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The farmers authorised for an area ("dataType" "area") or a plant, from the "authors" extra
 * ("name:elecode:avater:phone;" each). A farmer is added by scanning the farmer's code and
 * authorising on NewAuthorActivity's page.
 */
@EActivity(R.layout.activity_author_list)
public class AuthorListActivity extends BaseActivity {

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.author_list)
    ListView authorList;

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    /**
     * Backs the adapter, so it is changed in place and never replaced.
     */
    private LinkedList<Map<String, Object>> authors = new LinkedList<Map<String, Object>>();
    private SimpleAdapter authorListAdapter = null;

    @Click(R.id.goBack)
    void closeActivity() {
        finish();
    }

    @AfterViews
    void initViews() {
        titleView.setText("area".equals(getIntent().getStringExtra("dataType")) ? "产区授权" : "单株授权");
        for (String author : getIntent().getStringExtra("authors").split(";")) {
            // Skips empty pieces; for example "a;;b" splits into "a", "" and "b", and only "a" and
            // "b" become rows.
            if (author.length() > 0) {
                authors.add(author(author));
            }
        }
        // Only name and phone are shown, while elecode stays in the row map.
        authorListAdapter = new SimpleAdapter(getBaseContext(), authors, R.layout.ad_author_list_item,
                new String[]{"name", "phone"}, new int[]{R.id.author_name, R.id.author_phone});
        authorList.setAdapter(authorListAdapter);
        updateView(authorList, noneDataView, authors);
    }

    /**
     * One "name:elecode:avater:phone" entry; the avatar address may hold colons itself.
     */
    private static Map<String, Object> author(String text) {
        // The entry needs at least two colons: name ends at the first, elecode ends at the second,
        // and phone starts after the last, so "Li:E7:img:a.png:138" gives Li, E7 and 138.
        int name = text.indexOf(':'), elecode = text.indexOf(':', name + 1);
        Map<String, Object> author = new HashMap<String, Object>();
        author.put("name", text.substring(0, name));
        author.put("elecode", text.substring(name + 1, elecode));
        author.put("phone", text.substring(text.lastIndexOf(':') + 1));
        return author;
    }

    @Click(R.id.create_author)
    void addAuthorByScan() {
        mIntent = new Intent(this, CaptureActivity_.class);
        mIntent.putExtra("scanType", "purchase");
        mIntent.putExtra("type", getIntent().getStringExtra("dataType"));
        // The scanned code comes back in onActivityResult under request 9999.
        startActivityForResult(mIntent, 9999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK (-1) and RESULT_CANCELED (0) both fail this test; CaptureActivity answers with
        // 1.
        if (resultCode > 0) {
            switch (requestCode) {
                // The scanned farmer code goes to the authorising page with the area or plant.
                case 9999:
                    mIntent = new Intent(this, NewAuthorActivity_.class);
                    mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "author.html");
                    mIntent.putExtra("obj", getIntent().getStringExtra("obj"));
                    // The scanner echoes back the dataType it was given, so this is the area or
                    // plant type.
                    mIntent.putExtra("type", data.getStringExtra("type"));
                    mIntent.putExtra("elecode", data.getStringExtra("elecode"));
                    startActivityForResult(mIntent, 9236);
                    break;
                case 9236:
                    // Only the first ";" entry of the returned author text is added, as the newest
                    // row.
                    authors.addFirst(author(data.getStringExtra("author").split(";")[0]));
                    authorListAdapter.notifyDataSetChanged();
                    updateView(authorList, noneDataView, authors);
                    break;
            }
        }
    }
}
