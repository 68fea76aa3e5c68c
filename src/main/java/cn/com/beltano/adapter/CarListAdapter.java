/*
 * Feeds car rows to a list view and reuses row views through a CarDetailViewHolder stored as each
 * row's tag. Each bind fills the row's labels from the Car at that position and attaches new
 * listeners that carry the position. requestDeleteCar posts the stored phone and password with the
 * car ID and hands the reply to DeleteCarCallback.
 */
package cn.com.beltano.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.beltano.entity.Car;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.AddOrEditCarActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.util.DeleteConfirmPopup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends BaseAdapter {
	DeleteConfirmPopup callback;
	Context context;
	/**
	 * Replaced by the constructor and by setCars; the list is held by reference, not copied.
	 */
	List cars = new ArrayList();
	private LayoutInflater inflater;
	private SharedPreferences userPrefs;

	public CarListAdapter(Context context, List cars) {
		this.context = context;
		this.cars = cars;
		inflater = LayoutInflater.from(context);
		// The credentials read from these preferences are sent with each delete request.
		userPrefs = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
	}

	private void editCar(int position) {
		Intent intent = new Intent(context, AddOrEditCarActivity.class);
		intent.putExtra("", ((Car) cars.get(position)).getCarID());
		intent.putExtra("", "");
		context.startActivity(intent);
	}

	/**
	 * Sends the delete through xUtils without waiting for the reply. getString returns null for a
	 * missing phone or password, and that null is what gets added. The position and this adapter
	 * are passed to DeleteCarCallback.
	 */
	final void requestDeleteCar(int position) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("USERNAME",
				userPrefs.getString("phone", null));
		requestParams.addBodyParameter("PASSWORD",
				userPrefs.getString("password", null));
		requestParams.addBodyParameter("CARID",
				((Car) cars.get(position)).getCarID());
		String url = context.getString(R.string.server_url)
				+ "";
		new HttpUtils().send(HttpMethod.POST, url, requestParams, new DeleteCarCallback(this,
				position));
	}

	/**
	 * Static entry that opens the edit screen through editCar for the car at the given position.
	 */
	static void onDeleteCarClick(CarListAdapter adapter, int position) {
		adapter.editCar(position);
	}

	/**
	 * Does not notify observers, so call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void setCars(List cars) {
		this.cars = cars;
	}

	public int getCount() {
		return cars.size();
	}

	public Object getItem(int position) {
		return cars.get(position);
	}

	/**
	 * Positions serve as IDs, so an ID names a different car once the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binding reads the Car at the position every time. The social-car label depends on whether
	 * getIsSocialCar unboxes to 0, so that value must not be null. Length and weight are joined to
	 * their unit strings; for example, 9.6 and m give 9.6m. The trade count is turned into text by
	 * concatenation, because setText with an int would look it up as a resource ID. Listeners are
	 * created on every bind so that a recycled row acts on its current position.
	 */
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		CarDetailViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the inflater does not apply the layout parameters of the
			// row's root element.
			convertView = inflater.inflate(R.layout.list_car_item, null);
			holder = new CarDetailViewHolder();
			holder.firstText = (TextView) convertView
					.findViewById(R.id.tvCarNumber);
			holder.secondText = (TextView) convertView
					.findViewById(R.id.tvCarType);
			holder.thirdText = (TextView) convertView
					.findViewById(R.id.tvIsSocialCar);
			holder.fourthText = (TextView) convertView
					.findViewById(R.id.tvOwnerMobile);
			holder.fifthText = (TextView) convertView
					.findViewById(R.id.tvCarLength);
			holder.sixthText = (TextView) convertView
					.findViewById(R.id.tvTradeCount);
			holder.seventhText = (TextView) convertView
					.findViewById(R.id.tvLoadWeight);
			holder.firstButton = (Button) convertView
					.findViewById(R.id.btnGetLocation);
			holder.secondButton = (Button) convertView
					.findViewById(R.id.btnEdit);
			holder.thirdButton = (Button) convertView
					.findViewById(R.id.btnDelete);
			convertView.setTag(holder);
		} else
			holder = (CarDetailViewHolder) convertView.getTag();
		((CarDetailViewHolder) holder).firstText.setText(((Car) cars
				.get(position)).getCarNumber());
		((CarDetailViewHolder) holder).secondText.setText(((Car) cars
				.get(position)).getCarType());
		((CarDetailViewHolder) holder).thirdText
				.setText(((((Car) cars.get(position)).getIsSocialCar()
						.intValue() == 0) ? "" : ""));
		((CarDetailViewHolder) holder).fourthText.setText(((Car) cars
				.get(position)).getOwnerMobile());
		((CarDetailViewHolder) holder).fifthText
				.setText(((Car) cars.get(position)).getCarLength()
						+ ((Car) cars.get(position)).getLengthUnit());
		((CarDetailViewHolder) holder).sixthText.setText(((Car) cars
				.get(position)).getTradeCount() + "");
		((CarDetailViewHolder) holder).seventhText
				.setText(((Car) cars.get(position)).getLoadWeight()
						+ ((Car) cars.get(position)).getWeightUnit());
		((CarDetailViewHolder) holder).firstButton
				.setOnClickListener(new NotImplementedClickListener(this));
		((CarDetailViewHolder) holder).secondButton
				.setOnClickListener(new DeleteCarClickListener(this, position));
		((CarDetailViewHolder) holder).thirdButton
				.setOnClickListener(new ShowDeleteCarDialogListener(
						this, position, convertView));
		return convertView;
	}

}
