/*
 * Binds a list of goods records, each a Map keyed by field name, to list rows in one of two
 * layouts chosen by a find-page flag. getView inflates or recycles a row, caches its TextViews in
 * a GoodsViewHolder stored as the view tag, and fills them from the record at that position. On
 * the find layout it also shows the owner name and authentication label, and it attaches a
 * GoodsCallClickListener to the call button. The listeners read and write this adapter's context,
 * prefs, data, rootView and popup fields, so those fields are state shared between the adapter and
 * its listeners.
 */
package cn.com.beltano.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.R;
import cn.com.beltano.util.DateUtils;
import cn.com.beltano.util.DeleteConfirmPopup;

import java.util.List;
import java.util.Map;

public class GoodsAdapter extends BaseAdapter {
	
	Context context;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row bound most
	 * recently.
	 */
	private GoodsViewHolder holder;
	/**
	 * Set to the last row returned by getView; the call listener searches this view for its popup
	 * anchor.
	 */
	View rootView;
	/**
	 * Assigned by GoodsCallClickListener when it shows the authentication prompt, and dismissed
	 * through GoodsAuthClickListener.
	 */
	DeleteConfirmPopup popup;
	SharedPreferences prefs;
	/**
	 * True selects the find-goods row layout with owner, label and call button; false selects the
	 * my-goods layout.
	 */
	private boolean isFindPage = true;
	List data;
	DateUtils dateFormatter = new DateUtils();
	
	public GoodsAdapter(Context mcontext,List list,boolean ispage) {
		this.context = mcontext;
		this.data = list;
		this.isFindPage = ispage;
		this.inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.prefs  = mcontext.getSharedPreferences(DataManager.PREFERENCE_USER_INFO,mcontext.MODE_PRIVATE);
	}
	
	/**
	 * Replaces only the list and the mode and requests no refresh. Rows already inflated keep the
	 * holder fields of the layout they were built with.
	 */
	public void setData(List l,boolean ispage){
		this.data = l;
		this.isFindPage = ispage;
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
		// The position doubles as the id, so an id does not follow its record when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Only new rows are inflated; recycled rows reuse the holder saved in their tag, so the
		// findViewById lookups run once per row view.
		if (convertView == null) {
			holder=new GoodsViewHolder(this);
			if (isFindPage) {
				view = inflater.inflate(R.layout.list_view_item_find_goods, null);
				holder.ownerName = (TextView) view.findViewById(R.id.tvOwnerName);
				holder.authStatus = (TextView) view.findViewById(R.id.tvAuthenticationStatus);
			} else {
				view = inflater.inflate(R.layout.list_view_item_my_goods, null);
			}
			holder.time = (TextView) view.findViewById(R.id.tvTime);
			holder.fromArea = (TextView) view.findViewById(R.id.tvFromArea);
			holder.toArea = (TextView) view.findViewById(R.id.tvToArea);
			holder.goodsName = (TextView) view.findViewById(R.id.tvGoodsName);
			holder.carLength = (TextView) view.findViewById(R.id.tvCarLength);
			holder.carType = (TextView) view.findViewById(R.id.tvCarType);
			holder.goodsWeight = (TextView) view.findViewById(R.id.tvGoodsWeight);
			view.setTag(holder);
		} else {
			holder=(GoodsViewHolder)convertView.getTag();
			view = convertView;
		}
		rootView = view;
		
		// Every key read below must be present with a non-null value, because toString is called
		// on it directly.
		String l_time = ((Map) data.get(position)).get("Time").toString();
		String n_time = dateFormatter.formatTimestamp(l_time, "yyyy/MM/dd");
		holder.time.setText(n_time);
		holder.fromArea.setText(((Map) data.get(position)).get("FromArea").toString());
		
		holder.toArea.setText(((Map) data.get(position)).get("ToArea").toString());
		
		holder.goodsName.setText(((Map) data.get(position)).get("GoodsName").toString());
		
		// Number and unit are joined with no space between them, e.g. 9.6 and m give 9.6m.
		holder.carLength.setText(((Map) data.get(position)).get("CarLength").toString()+
				((Map) data.get(position)).get("CarLengthUnit").toString());
		
		holder.carType.setText(((Map) data.get(position)).get("CarType").toString());
		
		holder.goodsWeight.setText(((Map) data.get(position)).get("GoodsWeight").toString()+
				((Map) data.get(position)).get("WeightUnit").toString());
		
		if (isFindPage) {
			
			holder.ownerName.setText(((Map) data.get(position)).get("OwnerName").toString());
			
			// Only status "2" counts as authenticated; any other value gets the unauthenticated
			// text and background.
			if (((Map) data.get(position)).get("AuthenticationStatus").toString().equals("2")) {
				holder.authStatus.setText(context.getString(R.string.authed));
				holder.authStatus.setBackground(context.getResources().getDrawable(R.drawable.img_label_renzheng));
			}else{
				holder.authStatus.setText(context.getString(R.string.unauth));
				holder.authStatus.setBackground(context.getResources().getDrawable(R.drawable.img_label_weirenzheng));
			}
			
			//为拨打电话设置监听
			((Button) view.findViewById(R.id.btnCall)).setOnClickListener(new GoodsCallClickListener(this, position));
		}
		return view;
	}
	
	
}
