/*
 * Single-choice adapter over a fixed string array. It uses the same cell layout as
 * ChoiceGridAdapter, shows each string as it is, and colours the selected index deep orange and
 * the rest black.
 */
package cn.com.beltano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.beltano.logistics.R;

public class StringChoiceAdapter extends BaseAdapter {
	private Context context;
	private String[] items;
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first string is highlighted until another position is set.
	 */
	private int selectedPosition;// 选中的位置
	private StringChoiceViewHolder holder = null;
	private int selectedColor = 0;
	private int normalColor = 0;

	public StringChoiceAdapter(Context context, String[] array) {
		super();
		this.context = context;
		this.items = array;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedColor = this.context.getResources().getColor(
				R.color.text_color_deep_orange);
		this.normalColor = this.context.getResources().getColor(R.color.black);
	}

	/**
	 * Stores the index only; the view repaints after notifyDataSetChanged or a rebind.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// The array is fixed at construction and has no setter, so the count only changes if the
		// caller mutates it.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.grid_view_item_choose, null);
			holder = new StringChoiceViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tvItemName);
			convertView.setTag(holder);
		} else {
			holder = (StringChoiceViewHolder) convertView.getTag();
		}
		
		// Both colours are set explicitly because recycled cells keep their last colour.
		if(selectedPosition == position) {
			holder.nameText.setTextColor(selectedColor);
		} else {
			holder.nameText.setTextColor(normalColor);
		}
		holder.nameText.setText(items[position]);
		return convertView;
	}

}
