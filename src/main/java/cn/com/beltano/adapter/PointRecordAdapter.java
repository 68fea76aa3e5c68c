/*
 * List adapter for a points history, where each item is a Map with "Time", "ChangedPoint",
 * "OperateType", "TotalPoint" and "ChangeType". getView formats each row: the change gets a sign
 * chosen by OperateType, and both point values are shown as whole numbers. The row views are
 * cached in a holder stored in each row's tag.
 */
package cn.com.beltano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.beltano.logistics.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class PointRecordAdapter extends BaseAdapter {
	private Context context;
	private List data;
	
	/**
	 * Shared field, reassigned on every getView before use.
	 */
	private PointRecordViewHolder viewHolder;
	private LayoutInflater inflater;
	
	public PointRecordAdapter(Context context, List data) {
		super();
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Does not refresh the list; the caller has to call notifyDataSetChanged.
	 */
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
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_point_record, null);
			viewHolder = new PointRecordViewHolder();
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.changedPointText = (TextView) convertView.findViewById(R.id.tvChangedPoint);
			viewHolder.totalPointText = (TextView) convertView.findViewById(R.id.tvTotalPoint);
			viewHolder.changeTypeText = (TextView) convertView.findViewById(R.id.tvChangeType);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (PointRecordViewHolder) convertView.getTag();
		}
		
		// The "###" pattern prints no fraction digits and rounds half-even, so 12.5 becomes "12"
		// and 13.5 becomes "14".
		DecimalFormat df = new DecimalFormat("###");
		
		// Time is shown exactly as stored, with no reformatting.
		viewHolder.timeText.setText(((Map) data.get(position)).get("Time").toString());
		
		// Parsed through Double.valueOf, so a non-numeric value throws NumberFormatException and
		// the row fails to bind.
		double changedPoint = Double.valueOf(((Map) data.get(position)).get("ChangedPoint").toString());
		// Only an OperateType equal to the string "-1" gets a minus sign; for example,
		// ChangedPoint "5" shows as "-5", and every other type shows "+5".
		if(((Map) data.get(position)).get("OperateType").equals("-1")) {
			viewHolder.changedPointText.setText("-" + df.format(changedPoint));
		} else {
			viewHolder.changedPointText.setText("+" + df.format(changedPoint));
		}
		
		double totalPoint = Double.valueOf(((Map) data.get(position)).get("TotalPoint").toString());
		// For example, TotalPoint "120.0" shows as "总120分".
		viewHolder.totalPointText.setText("总" + df.format(totalPoint ) + "分");

		viewHolder.changeTypeText.setText(((Map) data.get(position)).get("ChangeType").toString());
		
		return convertView;
	}

}
