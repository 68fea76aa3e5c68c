/*
 * Lists the user's drivers in a pull-to-refresh list, loaded from the server page by page. Each
 * onResume and each pull refresh resets to page 1 and calls loadDrivers. loadDrivers posts the
 * stored phone and password with the page number and page size. The response goes to a
 * DriverListCallBack built with this activity and the request params. A DriverListLastItemListener
 * is registered for the list's end. Both get this activity, whose package-visible fields and
 * methods they can reach. The right button opens AddDriverActivity, and the onResume after
 * returning reloads the list.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.beltano.adapter.DriverListAdapter;
import cn.com.beltano.entity.DataManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DriverManagementActivity extends Activity implements OnRefreshListener<ListView>
{

  @ViewInject(R.id.tvTitle)
  private TextView titleView;
  @ViewInject(R.id.btnRight)
  private Button rightButton;
  @ViewInject(R.id.ptrListView)
  PullToRefreshListView listView;
  DriverListAdapter driverAdapter;
  private SharedPreferences userPrefs;
  Context context = this;
  /**
   * Package-visible paging state, open to the callback and listener classes that get this
   * activity.
   */
  List drivers = new ArrayList();
  int currentPage = 1;
  /**
   * Rows requested per page; with currentPage 3 and pageSize 5 the server is asked for the third
   * block of 5.
   */
  private int pageSize = 5;
  int totalCount = 0;
  int loadedCount = 0;
  boolean loadingMore = false;
  boolean refreshing = false;

  private void initView() {
    ViewUtils.inject(this);
    this.titleView.setText(R.string.driver_management);
    this.rightButton.setText("添加司机");
    this.rightButton.setVisibility(View.VISIBLE);

    this.userPrefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
    this.driverAdapter = new DriverListAdapter(this, this.drivers);
    this.listView.setAdapter(this.driverAdapter);
    this.listView.setOnRefreshListener(this);

    // Registered for when the last row becomes visible; the listener gets this activity.
    this.listView.setOnLastItemVisibleListener(new DriverListLastItemListener(this));
  }

  /**
   * Sets refreshing before the request starts, so the flag is already true when the response
   * callback runs.
   */
  private void refreshDrivers() {
    this.refreshing = true;
    this.currentPage = 1;
    loadDrivers();
  }

  /**
   * The request is sent asynchronously by a new HttpUtils each call, so the list changes only when
   * DriverListCallBack is invoked. The stored credentials default to "" when no login has been
   * saved.
   */
  final void loadDrivers() {
    RequestParams params = new RequestParams();
    params.addBodyParameter("USERNAME", this.userPrefs.getString("phone", ""));
    params.addBodyParameter("PASSWORD", this.userPrefs.getString("password", ""));
    params.addBodyParameter("CURRENTPAGE", String.valueOf(this.currentPage));
    params.addBodyParameter("SHOWCOUNT", String.valueOf(this.pageSize));
    String url = getString(R.string.server_url) + 
      "api/wlpt/driver/findDriver?";

    HttpUtils httpUtils = new HttpUtils();
    httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new DriverListCallBack(this, params));
  }

  @OnClick({ R.id.btnLeft, R.id.btnRight })
  public void onClick(View v)
  {
    Intent intent;
    switch (v.getId())
    {
    case R.id.btnLeft:
      finish();
      break;
    // After AddDriverActivity closes, onResume reloads page 1, so the new driver appears without a
    // manual refresh.
    case R.id.btnRight:
      intent = new Intent(this.context, AddDriverActivity.class);
      startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_driver_management);

    initView();
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    refreshDrivers();
  }

  /**
   * Runs after onCreate and on every return to this screen, so the list is fetched on first show
   * and again each time the screen comes back.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    refreshDrivers();
  }

  /**
   * Swaps in a new empty list instead of clearing the old one, and points the adapter at it. The
   * null check covers calls made before initView has built the adapter.
   */
  final void clearDrivers()
  {
    this.drivers = new ArrayList();
    if (this.driverAdapter != null) {
      this.driverAdapter.setData(this.drivers);
      this.driverAdapter.notifyDataSetChanged();
    }
  }
}
