/*
 * Shows a list of courier companies read from the bundled courier_data.xml asset and returns the
 * tapped company's name to the screen that started it. After the views are bound, initViews
 * attaches an adapter to the couriers list, extract fills that list from the XML, and the adapter
 * is told to redraw. couriers is shared by the adapter, the parser and the click listener, so a
 * row position picks the same entry in all three.
 */
package com.dorbero.ynzs.app.trace.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.CourierListAdapter;
import com.dorbero.ynzs.app.trace.config.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 快递公司列表
 */
@EActivity(R.layout.activity_courier_list)
public class CourierActivity extends BaseActivity {
	// log标示
	@SuppressWarnings("unused")
	private String TAG = getActivityName();
	// 空页面图片
	@ViewById(R.id.none_list_img)
	ImageView noneDataView;
	// 关闭页面
	@Click(R.id.goBack)
	void closeActivity() {
		finish();
}
	// 快递公司列表
	@ViewById(R.id.courier_list)
	ListView courierList;
	// 标题
	@ViewById(R.id.gTvMenuTitle)
	TextView titleView;

	// activity
	private Activity activity;
	// 快递公司集合
	private List<Map<String, Object>> couriers = null;
	// 快递公司列表适配器
	private CourierListAdapter courierListAdapter = null;

	/**
	 * 读取xml文件内容
	 */
	public void extract() {
        // A new list is created only when initCouriers has not made one already. Otherwise entries
        // go into the list object already handed to the adapter. Each call appends again, so
        // calling extract twice lists every company twice.
        if (couriers == null) {
            couriers = new ArrayList<Map<String, Object>>();
        }
        InputStream inputStream = null;
        try {
        	inputStream = getAssets().open("courier_data.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = db.parse(inputStream);
            // getElementsByTagName searches all descendants, so every B element at any depth is
            // visited, along with every item under it. An item inside nested B elements is added
            // once per enclosing B.
            NodeList nodelist = dom.getDocumentElement()
                    .getElementsByTagName("B");
            for (int i = 0; i < nodelist.getLength(); i++) {
                Element node = (Element) nodelist.item(i);
                for (int j = 0; j < node.getElementsByTagName(
                        "item").getLength(); j++) {
                    Element cnode = (Element) node
                            .getElementsByTagName("item").item(j);
                    Map<String, Object> item = new HashMap<String, Object>();
                    // For <item label="L">N</item> the map becomes {name=N, label=L}.
                    item.put("name", cnode.getFirstChild()
                            .getNodeValue().toString());
                    item.put("label", cnode.getAttributes()
                            .getNamedItem("label").getNodeValue().toString());
                    couriers.add(item);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an item with no text child or no label attribute, stops the
            // whole parse here. Entries added before it stay in the list.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                	inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * 界面初始化
	 */
	@AfterViews
	void initViews() {
		try {
			titleView.setText("快递公司");
			// Saved for the click listener, which sets the result and finishes through this field.
			activity = this;
			// Must run first: courierListAdapter is only created there, and the
			// notifyDataSetChanged call below needs it.
			initCouriers();
			extract();
			courierListAdapter.notifyDataSetChanged();
			updateView(courierList, noneDataView, couriers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据列表初始化
	 */
	private void initCouriers() {
		try {
			if(couriers == null){
				couriers = new ArrayList<Map<String, Object>>();
			}
			courierListAdapter = new CourierListAdapter(getBaseContext(),
					couriers, R.layout.ad_courier_list_item);
			courierList.setAdapter(courierListAdapter);
			courierListAdapter.notifyDataSetChanged();
            courierList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
                    mIntent=new Intent();
                    // position indexes couriers directly, so rows must stay in list order. The
                    // chosen name goes back in the "name" extra with result code 1, and then the
                    // screen closes.
                    mIntent.putExtra("name", couriers.get(position).get("name").toString());
                    activity.setResult(1, mIntent);
                    activity.finish();
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
