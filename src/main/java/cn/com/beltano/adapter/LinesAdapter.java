/*
 * Binds a list of line records, each a Map keyed by field name, to list rows in one of two layouts
 * chosen by a find-page flag. getView inflates or recycles a row, caches its TextViews in a
 * CarViewHolder stored as the view tag, and then fills them. The find layout gets the enterprise
 * name, authentication label and call listener, and the my-lines layout gets a formatted time.
 * Both layouts get transport time, areas, and heavy and light prices. LinesCallClickListener reads
 * this adapter's context, prefs, data, rootView and popup fields when the call button is pressed.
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

public class LinesAdapter extends BaseAdapter {
	
	Context context;
	private LayoutInflater inflater;
	/**
	 * Reassigned on each getView call, so only the holder of the most recently bound row is kept.
	 */
	private CarViewHolder holder;
	/**
	 * The last row returned by getView; LinesCallClickListener looks up its popup anchor in this
	 * view.
	 */
	View rootView;
	DeleteConfirmPopup popup;
	SharedPreferences prefs;
	List data;
	private boolean isFindPage = true;
	DateUtils dateFormatter = new DateUtils();

	public LinesAdapter(Context mcontext, List data_list,boolean ispage) {
		this.context = mcontext;
		this.data = data_list;
		this.isFindPage = ispage;
		this.inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.prefs  = mcontext.getSharedPreferences(DataManager.PREFERENCE_USER_INFO,mcontext.MODE_PRIVATE);
	}
	
	/**
	 * Replaces only the list and the mode; rows already inflated keep the holder fields of the
	 * layout they were built with, and no refresh is requested here.
	 */
	public void setData(List data_list,boolean ispage){
		this.data = data_list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			holder = new CarViewHolder(this);
			if (isFindPage) {
				//查找线路的布局
				view = inflater.inflate(R.layout.list_view_item_find_lines, null);
				// The holder field names do not match these views: carNumber receives the
				// enterprise name view and carType the authentication label view.
				holder.carNumber = (TextView) view.findViewById(R.id.tvEnterpriseName);
				holder.carType = (TextView) view.findViewById(R.id.tvAuthenticationStatus);
			} else {
				//我的线路的布局
				view = inflater.inflate(R.layout.list_view_item_my_lines, null);
				holder.locationButton = (TextView) view.findViewById(R.id.tvTime);
				}
			// These five views exist in both layouts and are looked up the same way for either
			// mode.
			holder.socialCar = (TextView) view.findViewById(R.id.tvEffectiveTime);
			holder.ownerMobile = (TextView) view.findViewById(R.id.tvFromArea);
			holder.carLength = (TextView) view.findViewById(R.id.tvToArea);		
			holder.tradeCount = (TextView) view.findViewById(R.id.tvHeavyGoodsPrise);		
			holder.loadWeight = (TextView) view.findViewById(R.id.tvLightGoodsPrise);
			view.setTag(holder);
			
		} else {
			holder = (CarViewHolder) convertView.getTag();
			view = convertView;
		}
		rootView = view;
		
		if (isFindPage) {
		
			//设置联系人或者联系公司,carNumber为定义的view的别名
			holder.carNumber.setText(((Map) data.get(position)).get("EnterpriseName").toString());
			// Only "2" is shown as authenticated; every other status gets the unauthenticated text
			// and background.
			if (((Map) data.get(position)).get("AuthenticationStatus").toString().equals("2")) {
				//如果已经认证过
				holder.carType.setText(context.getString(R.string.authed));
				holder.carType.setBackground(context.getResources().getDrawable(R.drawable.img_label_renzheng)); 
			}else{
				holder.carType.setText(context.getString(R.string.unauth));
				holder.carType.setBackground(context.getResources().getDrawable(R.drawable.img_label_weirenzheng)); 
			}
			//为拨打电话设置监听
			((Button) view.findViewById(R.id.btnCall)).setOnClickListener(new LinesCallClickListener(this, position));
		}else{
			//在我得界面里面如果更新时间，那么我的线路就是更新时间，要是在主页那么主页就是联系人/公司名称
			String l_time = ((Map) data.get(position)).get("Time").toString();
			String n_time = dateFormatter.formatTimestamp(l_time, "yyyy/MM/dd");

			holder.locationButton.setText(n_time);
		}
		// Integer.valueOf throws NumberFormatException if either value is not a plain integer
		// string.
		int timeMini=Integer.valueOf(((Map) data.get(position)).get("TransportTimeMin").toString());
		int timeMax=Integer.valueOf(((Map) data.get(position)).get("TransportTimeMax").toString());
		String timeUnit=((Map) data.get(position)).get("TransportTimeUnit").toString();
		
		// Equal bounds print a single number, e.g. 3 and 3 give 3 plus the unit. Otherwise a range
		// is printed, e.g. 2 and 4 give 2-4 plus the unit. Either form follows the effective_day
		// text and a space.
		if (timeMini==timeMax) {
			holder.socialCar.setText(context.getString(R.string.effective_day)+" "+
					timeMini+timeUnit);
		}else {
			holder.socialCar.setText(context.getString(R.string.effective_day)+" "+
					timeMini+"-"+timeMax+timeUnit);
		}
		holder.ownerMobile.setText(((Map) data.get(position)).get("FromArea").toString());
		
		holder.carLength.setText(((Map) data.get(position)).get("ToArea").toString());
		
		// Price and unit are joined with no space, after the heavy label and one space; the light
		// price below follows the same pattern.
		holder.tradeCount.setText(context.getString(R.string.goods_type_heavy)+" "+
				((Map) data.get(position)).get("HeavyGoodsPrise").toString()
				+((Map) data.get(position)).get("HeavyGoodsPriseUnit").toString());
		
		holder.loadWeight.setText(context.getString(R.string.goods_type_light)+" "+
				((Map) data.get(position)).get("LightGoodsPrise").toString()
				+((Map) data.get(position)).get("LightGoodsPriseUnit").toString());
		
		
		return view;
	}
	
	
 
}
