/*
 * Lists the user's cars in a pull-to-refresh list, requesting pages of five from the findCar
 * endpoint. Each resume and each pull resets to page 1 and reloads. The last-item listener and the
 * request callback receive this activity and can reach currentPage, carList and the loading flags
 * through package-visible fields. The right title button opens AddOrEditCarActivity in add mode,
 * and returning from it triggers the resume refresh.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.beltano.adapter.CarListAdapter;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.DebugLog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CarManagementActivity extends Activity implements OnRefreshListener {

	Context context = this;
	
	@ViewInject(R.id.tvTitle) private TextView tvTitle;
	@ViewInject(R.id.btnRight) private Button btnRight;
	@ViewInject(R.id.ptrListView) PullToRefreshListView listView;
	
	CarListAdapter adapter;
	/**
	 * clearCarList replaces this object and hands the new one to the adapter, so any other holder
	 * of the old list keeps its items.
	 */
	List carList = new ArrayList();
	/**
	 * One-based page number sent as CURRENTPAGE.
	 */
	int currentPage = 1;
	private int pageSize = 5;
	int itemCount = 0;
	
	boolean isLoading = false;
	boolean isRefreshing = false;
	private SharedPreferences preferences;
	
	private void initView() {
		ViewUtils.inject(CarManagementActivity.this);
		
		tvTitle.setText(R.string.car_management);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("添加车辆");
		
		preferences = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		
		adapter = new CarListAdapter(context, carList);	
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(new CarListLoadMoreListener(CarManagementActivity.this));	
	}
	
	protected void clearCarList() {
		carList = new ArrayList();
		// This guard lets the method run before initView has created the adapter.
		if (adapter != null) {
			adapter.setCars(carList);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新车辆列表
	 */
	private void refreshList() {
		// Records that this load is a refresh; the page is reset to 1 before loadCars reads it.
		isRefreshing = true;
		currentPage = 1;
		loadCars();
	}
	
	final void loadCars() {	
		RequestParams params = new RequestParams();
		// Credentials are read from preferences on each call, so a changed login takes effect on
		// the next load.
		params.addBodyParameter("USERNAME", preferences.getString("phone", null));
		params.addBodyParameter("PASSWORD", preferences.getString("password", null));
		params.addBodyParameter("CURRENTPAGE", String.valueOf(currentPage));
		params.addBodyParameter("SHOWCOUNT", String.valueOf(pageSize));
		
		String url = getString(R.string.server_url) + "api/wlpt/car/findCar?";
		DebugLog.debug("获取车辆url:" + url);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new CarListRequestCallback(CarManagementActivity.this));
	}

	@OnClick({R.id.btnLeft, R.id.btnRight})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			CarManagementActivity.this.finish();	
			break;
		case R.id.btnRight:
			Intent intent = new Intent(context, AddOrEditCarActivity.class);
			intent.putExtra("ToDo", "addCar");
			this.startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so the first load happens here, and the list reloads again
		// after returning from the add screen.
		refreshList();  // 刷新车辆界面的数据
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_management);	
		initView();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refreshList();  // 刷新列表
	}
	

}
