/*
 * List adapter for the driver management screen, where each item in data is a Driver. getView
 * shows the driver's name, mobile number, ID card number and verification label, and wires the
 * delete button. Deleting runs through DeleteDriverClickListener, then
 * ConfirmDeleteDriverListener, then requestDeleteDriver, then deleteDriver, which POSTs to the
 * server. DeleteDriverCallback then removes the row when the server reports success.
 */
package cn.com.beltano.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.Driver;
import cn.com.beltano.logistics.DriverManagementActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.util.DeleteConfirmPopup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机列表适配器
 * 
 */
public class DriverListAdapter extends BaseAdapter {
	/**
	 * Package-visible so the callback classes can show toasts and dialogs with it.
	 */
	Context context = null;
	/**
	 * Replaced by the list passed to the constructor; DeleteDriverCallback removes entries from
	 * it.
	 */
	List data = new ArrayList();

	private LayoutInflater inflater;
	/**
	 * Current confirmation popup, set by DeleteDriverClickListener and dismissed by
	 * ConfirmDeleteDriverListener.
	 */
	DeleteConfirmPopup dialog;

	Activity activity;

	/**
	 * The same activity serves as context and as activity, so popups always get a real Activity.
	 */
	public DriverListAdapter(DriverManagementActivity context, List data) {
		this.context = context;
		this.data = data;
		this.activity = context;
		inflater = LayoutInflater.from(context);
		preferences = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * User-info preferences that supply the credentials sent with each delete request.
	 */
	private SharedPreferences preferences;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		DriverViewHolder holder;

		// Views are looked up only when a row is first inflated; a recycled row reuses the holder
		// in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_driver_item, null);
			holder = new DriverViewHolder();

			holder.nameText = (TextView) convertView
					.findViewById(R.id.tvDriverName);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.tvDriverStatus);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.tvDriverNumber);
			holder.idCardText = (TextView) convertView
					.findViewById(R.id.tvDriverIDCard);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.btnDeleteDriver);

			convertView.setTag(holder);
		} else {
			holder = (DriverViewHolder) convertView.getTag();
		}

		holder.nameText.setText(((Driver) data.get(position)).getDriverName());
		String authentication = ((Driver) data.get(position)).getStatus();
		// Maps status codes to labels: "0" is unverified, "1" is pending, "2" is verified with the
		// verified background, and "3" is failed. Any other value is shown as it is, and the
		// background is left unchanged.
		if ("0".equals(authentication)) {
			authentication = "未认证";
			holder.statusText
					.setBackground(context.getResources().getDrawable(
							R.drawable.img_label_weirenzheng));
		} else if ("1".equals(authentication)) {
			authentication = "认证中";
			holder.statusText
					.setBackground(context.getResources().getDrawable(
							R.drawable.img_label_weirenzheng));
		} else if ("2".equals(authentication)) {
			authentication = "已认证";
			holder.statusText
					.setBackground(context.getResources().getDrawable(
							R.drawable.img_label_renzheng));
		} else if ("3".equals(authentication)) {
			authentication = "认证失败";
			holder.statusText
					.setBackground(context.getResources().getDrawable(
							R.drawable.img_label_weirenzheng));
		}

		holder.statusText.setText(authentication);
		holder.numberText.setText(((Driver) data.get(position))
				.getDriverMobile());
		holder.idCardText.setText(((Driver) data.get(position)).getIdCardNum());

		// A fresh listener on every bind keeps the button tied to the row's current position and
		// view.
		holder.deleteButton.setOnClickListener(new DeleteDriverClickListener(
				this, position, convertView));// 删除司机

		return convertView;
	}



	/**
	 * 删除司机
	 * 
	 * @param position
	 */
	private void deleteDriver(int position) {
		// Sends the stored phone and password as USERNAME and PASSWORD, falling back to "" when
		// they are absent, along with the row's driver ID.
		RequestParams params = new RequestParams();

		params.addBodyParameter("USERNAME", preferences.getString("phone", ""));
		params.addBodyParameter("PASSWORD",
				preferences.getString("password", ""));
		params.addBodyParameter("DRIVERID",
				((Driver) data.get(position)).getDriverID());

		// The endpoint path is appended to the server base URL from resources.
		String url = context.getString(R.string.server_url)
				+ "api/wlpt/driver/deleteDriver?";

		HttpUtils httpUtils = new HttpUtils();
		// Asynchronous POST; all UI feedback and the list update happen in DeleteDriverCallback.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new DeleteDriverCallback(this, params, position));
	}

	/**
	 * Static package-level entry point that lets ConfirmDeleteDriverListener reach the private
	 * deleteDriver.
	 */
	static void requestDeleteDriver(DriverListAdapter adapter, int position) {
		adapter.deleteDriver(position);
	}

}
