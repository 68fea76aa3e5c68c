/*
 * List adapter for car rows, where each item in data is a Map read by string keys such as "Time",
 * "FromArea" and "CarLoad". The showOwnerInfo flag chooses between two row layouts. With owner
 * info on, the row also shows the owner name and verification label, and its call button gets a
 * CallOwnerClickListener. That listener and AuthenticateClickListener reach back into the
 * package-visible fields here (context, data, preferences, itemView, authDialog) to show and
 * dismiss the verification popup.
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

/**
 * 我的车源、找车适配器
 * 
 */
public class CarListAdapter2 extends BaseAdapter {

	Context context;
	/**
	 * Raw list of Maps; each row reads its values with ((Map)
	 * data.get(position)).get(key).toString(), so a missing key throws.
	 */
	List data;

	/**
	 * Written by CallOwnerClickListener and dismissed by AuthenticateClickListener.
	 */
	DeleteConfirmPopup authDialog;

	/**
	 * true means the find-cars layout with owner name, status label and call button; false means
	 * the my-cars layout without them.
	 */
	private boolean showOwnerInfo = true;

	DateUtils dateFormatter = new DateUtils();

	private LayoutInflater inflater;
	/**
	 * Shared across calls; getView reassigns it before each use.
	 */
	private CarViewHolder2 holder;

	/**
	 * User-info preferences; CallOwnerClickListener reads "is_login" and "status" from them.
	 */
	SharedPreferences preferences;

	/**
	 * Updated on each getView call to the row view it returns, and used as the popup anchor.
	 */
	View itemView;

	public CarListAdapter2(Context context, List data, boolean showOwnerInfo) {
		this.context = context;
		this.data = data;
		this.showOwnerInfo = showOwnerInfo;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Swaps the list and layout mode without calling notifyDataSetChanged, so the caller has to
	 * refresh the list.
	 */
	public void setData(List data, boolean showOwnerInfo) {
		this.data = data;
		this.showOwnerInfo = showOwnerInfo;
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

		View view = null;

		// Only a fresh row is inflated and has its views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new CarViewHolder2();
			if (this.showOwnerInfo) {
				// The owner views exist only in this layout, so in my-cars rows the holder's owner
				// fields stay null.
				view = inflater.inflate(R.layout.list_view_item_find_cars, null);
				holder.ownerNameText = (TextView) view
						.findViewById(R.id.tvOwnerName);
				holder.authStatusText = (TextView) view
						.findViewById(R.id.tvAuthenticationStatus);
			} else {
				view = inflater.inflate(R.layout.list_view_item_my_cars, null);
			}

			holder.timeText = (TextView) view.findViewById(R.id.tvTime);
			holder.fromAreaText = (TextView) view.findViewById(R.id.tvFromArea);
			holder.toAreaText = (TextView) view.findViewById(R.id.tvToArea);
			holder.licenseText = (TextView) view
					.findViewById(R.id.tvLicenseNumber);
			holder.carLengthText = (TextView) view
					.findViewById(R.id.tvCarLength);
			holder.carTypeText = (TextView) view.findViewById(R.id.tvCarType);
			holder.carLoadText = (TextView) view.findViewById(R.id.tvCarLoad);
			view.setTag(holder);
		} else {
			holder = (CarViewHolder2) convertView.getTag();
			view = convertView;
		}

		this.itemView = view;

		String ts = ((Map) data.get(position)).get("Time").toString();
		// The "Time" value is formatted by DateUtils into a year/month/day text such as
		// "2020/01/31".
		String time = dateFormatter.formatTimestamp(ts, "yyyy/MM/dd");
		holder.timeText.setText(time);

		holder.fromAreaText.setText(((Map) data.get(position)).get(
				"FromArea").toString());
		holder.toAreaText.setText(((Map) data.get(position)).get("ToArea")
				.toString());

		holder.licenseText.setText(((Map) data.get(position))
				.get("LicenseNumber").toString());

		// Joins the number and unit with no space, e.g. CarLength "9.6" and CarLengthUnit "m" show
		// as "9.6m"; CarLoad is joined the same way.
		holder.carLengthText.setText(((Map) data.get(position))
				.get("CarLength").toString()
				+ ((Map) data.get(position)).get("CarLengthUnit").toString());
		holder.carTypeText.setText(((Map) data.get(position))
				.get("CarType").toString());

		holder.carLoadText.setText(((Map) data.get(position))
				.get("CarLoad").toString()
				+ ((Map) data.get(position)).get("CarLoadUnit").toString());

		if (showOwnerInfo) {
			holder.ownerNameText.setText(((Map) data.get(position)).get(
					"OwnerName").toString());

			// Only the string "2" gets the verified text and background; any other value gets the
			// unverified pair.
			if (((Map) data.get(position)).get("AuthenticationStatus")
					.toString().equals("2")) {
				holder.authStatusText.setText(context
						.getString(R.string.authed));
				holder.authStatusText.setBackground(context.getResources()
						.getDrawable(R.drawable.img_label_renzheng));
			} else {
				holder.authStatusText.setText(context
						.getString(R.string.unauth));
				holder.authStatusText.setBackground(context.getResources()
						.getDrawable(R.drawable.img_label_weirenzheng));
			}

			// A new listener is attached on every bind, so a recycled button always carries the
			// position it currently shows.
			Button callButton = (Button) view.findViewById(R.id.btnCall);
			callButton.setOnClickListener(new CallOwnerClickListener(this, position));
		}

		return view;
	}

	

}
