/*
 * Turns a list of Order objects into rows of the listitem_order layout for a ListView. getView
 * inflates a row once, caches its child views in a ListItemView holder kept in the row's tag, and
 * refills those views for whichever position the row is reused for. Each row's pay button reports
 * its position to the listener set through setOnItemPayClick, so that listener must index the same
 * list.
 */
package com.mironix.indoorapp.fragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.util.StringUtil;

import java.util.List;

public class ListViewOrderAdapter extends BaseAdapter {
	// 运行上下文
	private Context context;
	private LayoutInflater listContainer; // 视图容器
	/**
	 * Kept by reference, not copied: getCount and getView read the caller's list on every call.
	 */
	private List<Order> listItems; // 列表集合

	/**
	 * Receives pay-button clicks; it stays null until setOnItemPayClick is called, and clicks are
	 * ignored until then.
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	public ListViewOrderAdapter(Context context, List<Order> data) {
		this.context = context;
		// 参考传递的上下文对象，创建视图容器
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("method", "getView");
		// 自定义视图
		ListItemView listItemView = null;

		// A null convertView means a new row: it is inflated without a parent, and its child views
		// are looked up once and stored in the tag, so a recycled row skips findViewById.
		if (convertView == null) {
			// 获取每一条的视图，以及各个对象
			convertView = listContainer.inflate(R.layout.listitem_order, null);
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			listItemView.img = (ImageView) convertView.findViewById(R.id.listitem_img);
			listItemView.status = (TextView) convertView.findViewById(R.id.listitem_status);
			listItemView.name = (TextView) convertView.findViewById(R.id.listitem_name);
			listItemView.time = (TextView) convertView.findViewById(R.id.listitem_time);
			listItemView.attr = (TextView) convertView.findViewById(R.id.listitem_attr);
			listItemView.money = (TextView) convertView.findViewById(R.id.listitem_money);
			listItemView.pay = (Button) convertView.findViewById(R.id.listitem_pay);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Order o = listItems.get(position);
		// 标题
		if (o.getOrderTitle() != null) {
			// Only the first space-separated word is shown, e.g. a title "Yoga Room2 Evening"
			// displays "Yoga".
			String[] title= o.getOrderTitle().split(" ");
			listItemView.name.setText(title[0]);
		}
		listItemView.time.setText("订单时间："+o.getCreateTime());
		listItemView.status.setText(o.getOrderStaus());
		// 支付按钮点击事件，回调时传入本Item的位置
		listItemView.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The listener gets null for the parent and the row view and 0 for the id, so
					// only position carries meaning.
					itemClickListener.onItemClick(null, null, position, 0);
				}
			}
		});
		if (!StringUtil.isEmpty(o.getSportTypeSmallImage())) {
			// 设置图片属性
			ImageView pic = listItemView.img;
			new AQuery(pic).id(pic).image(o.getSportTypeSmallImage());
		}

		listItemView.money.setText("金额："+o.getTotalMoney()+"元");
		// 设置属性
		StringBuffer sb = new StringBuffer();
		// Joins the site times one per line and then drops the final newline, e.g. two entries
		// give two lines; siteTimeList must not be null.
		for (String item : o.getSiteTimeList()) {
			sb.append(item).append("\n");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		listItemView.attr.setText(sb.toString());

		// 设置让整个Item与之对应
		listItemView.name.setTag(o);
		return convertView;
	}

	public void setOnItemPayClick(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * ListItem View对象
	 */
	static class ListItemView {
		public ImageView img;
		public TextView status;
		public TextView time;
		public TextView name;
		public TextView attr;
		public TextView money;
		public Button pay;
	}
}
