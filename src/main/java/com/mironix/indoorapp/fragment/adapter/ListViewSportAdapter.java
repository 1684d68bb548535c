/*
 * Renders a list of Product objects as rows of the listitem_product layout, reusing rows through a
 * ListItemView holder stored in each row's tag. Each bind fills the name, the key and value texts
 * that JsonConvert builds from the product's attributes, and the image. The row's button reports
 * its position to the listener given to setOnItemPayClick.
 */
package com.mironix.indoorapp.fragment.adapter;

import android.content.Context;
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
import com.mironix.indoorapp.common.JsonConvert;
import com.mironix.indoorapp.model.Attribute;
import com.mironix.indoorapp.model.Product;

import java.util.List;

public class ListViewSportAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private List<Product> listItems; // 列表集合

	private AdapterView.OnItemClickListener itemClickListener;

	public ListViewSportAdapter(Context context, List<Product> data) {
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
		// 自定义视图
		ListItemView listItemView = null;

		// Fresh rows are inflated without a parent and their child views are cached in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			// 获取每一条的视图，以及各个对象
			convertView = listContainer.inflate(R.layout.listitem_product, null);
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			listItemView.img = (ImageView) convertView.findViewById(R.id.listitem_img);
			listItemView.name = (TextView) convertView.findViewById(R.id.listitem_name);
			listItemView.key = (TextView) convertView.findViewById(R.id.listitem_key);
			listItemView.attr = (TextView) convertView.findViewById(R.id.listitem_attr);
			listItemView.btn = (Button) convertView.findViewById(R.id.listitem_pay);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Product p = listItems.get(position);
		List<Attribute> al = p.getAttributes();
		// 标题
		listItemView.name.setText(p.getName());
		listItemView.key.setText(JsonConvert.attrKey(al));
		listItemView.attr.setText(JsonConvert.attrVal(al));
		// 设置图片属性
		ImageView pic = listItemView.img;
		// The image is requested on every bind, so a recycled row is always given this product's
		// URL.
		new AQuery(pic).id(pic).image(p.getSimage_url());

		// 设置让整个Item与之对应
		listItemView.name.setTag(p);
		// 购买按钮点击事件，回调时传入本Item的位置
		listItemView.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// Parent, view and id are passed as null, null and 0.
					itemClickListener.onItemClick(null, null, position, 0);
				}
			}
		});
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
		public TextView name;
		public TextView key;
		public TextView attr;
		public Button btn;
	}
}
