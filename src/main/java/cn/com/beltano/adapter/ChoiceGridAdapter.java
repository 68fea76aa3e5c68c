/*
 * Grid adapter for a single-choice picker over a list of Maps. It shows each item's "Name" value
 * and colours the selected cell deep orange and every other cell black. The caller sets the
 * selection with setSelectedPosition and then has to refresh the grid for the colours to change.
 */
package cn.com.beltano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.beltano.logistics.R;

import java.util.List;
import java.util.Map;

public class ChoiceGridAdapter extends BaseAdapter {
	private Context context;
	private List data;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first cell is highlighted until another position is set.
	 */
	private int selectedPosition;// 选中的位置
	private ChoiceGridViewHolder holder = null;
	private int selectedColor = 0;
	private int normalColor = 0;

	public ChoiceGridAdapter(Context context, List data) {
		super();
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		// Both colours are resolved once here rather than on every bind.
		this.selectedColor = this.context.getResources().getColor(
				R.color.text_color_deep_orange);
		this.normalColor = this.context.getResources()
				.getColor(R.color.black);
	}

	/**
	 * Only stores the index; the grid repaints after notifyDataSetChanged or a rebind.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setData(List data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_view_item_choose, null);
			holder = new ChoiceGridViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tvItemName);
			convertView.setTag(holder);
		} else {
			holder = (ChoiceGridViewHolder) convertView.getTag();
		}
		// Colour is set in both branches because recycled cells keep the previous item's colour.
		if (selectedPosition == position) {
			holder.nameText.setTextColor(selectedColor);
		} else {
			holder.nameText.setTextColor(normalColor);
		}
		
		// Removes the text "null" anywhere in the name, so a null-derived "null" shows as empty
		// and "Beijingnull" shows as "Beijing".
		holder.nameText.setText(((Map) data.get(position)).get("Name").toString()
				.replace("null", ""));
		
		return convertView;
	}

}
