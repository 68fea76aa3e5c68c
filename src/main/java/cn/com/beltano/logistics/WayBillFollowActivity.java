package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 交易详情：交易跟踪
 * 
 */
public class WayBillFollowActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.tvOrderTime) // 下单时间
	private TextView orderTimeText;
	@ViewInject(R.id.tvOrderContent) // 下单内容
	private TextView orderContentText;
	@ViewInject(R.id.tvDealTime) // 卖家受理时间
	private TextView dealTimeText;
	@ViewInject(R.id.tvDealContent) // 卖家受理内容
	private TextView dealContentText;
	@ViewInject(R.id.tvFinishTime) // 交易完成时间
	private TextView finishTimeText;
	@ViewInject(R.id.tvFinishContent) // 交易完成内容
	private TextView finishContentText;
	@ViewInject(R.id.llOrder)// 下单布局控件
	private LinearLayout orderLayout;
	@ViewInject(R.id.llDeal)// 受理布局控件
	private LinearLayout dealLayout;
	@ViewInject(R.id.llFinish)// 完成布局控件
	private LinearLayout finishLayout;
	private SharedPreferences preferences;
	private Context context = this;
	/**
	 * The empty defaults are replaced by intent extras in showFollowInfo.
	 */
	private String sellerId = "";// 卖家ID
	private String orderStatus = "";// 订单状态

	// 显示交易跟踪信息
	public void showFollowInfo() {
		ViewUtils.inject(this);
		titleText.setText(getString(R.string.title_way_bill_follow));
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO,Context.MODE_PRIVATE);
		// With no extras, every block keeps its layout default and no text is set.
		if (getIntent().getExtras() != null) {
			sellerId = getIntent().getExtras().getString("sellerId");
			orderStatus = getIntent().getExtras().getString("orderStatus");
			// sellerId is dereferenced here, so the extra has to be present; the user counts as
			// seller when it equals the stored user_id.
			boolean isSeller = sellerId.equals(preferences.getString("user_id",""));// 判断是买家还是卖家
			// Each time extra must be present; an empty string hides that stage's block instead of
			// showing a blank time.
			if (getIntent().getExtras().getString("buyerOrderTime").equals("")) {
				orderLayout.setVisibility(View.GONE);
			} else {
				orderTimeText.setText(getIntent().getExtras().getString("buyerOrderTime"));// 买家下单时间
				orderContentText.setText("下单成功");
			}
			if (getIntent().getExtras().getString("dealTime").equals("")) {
				dealLayout.setVisibility(View.GONE);
			} else {
				dealTimeText.setText(getIntent().getExtras().getString("dealTime"));// 卖家受理时间
				dealContentText.setText("已受理");
			}
			if (getIntent().getExtras().getString("sellerAcceptTime").equals("")) {
				finishLayout.setVisibility(View.GONE);
			} else {
				finishTimeText.setText(getIntent().getExtras().getString("sellerAcceptTime"));// 卖家交易完成时间
				// Statuses "3" and "4" swap captions between the two sides: with status "3" the
				// seller sees "我已确定交易完成" and the buyer sees "对方已确定交易完成". A status outside "1" to
				// "6" leaves the layout's default caption.
				if (isSeller) {// 判断是否是卖家自己
					if (orderStatus.equals("1")) {// 1-卖家受理
						finishContentText.setText("卖家已受理");
					} else if (orderStatus.equals("2")) {
						finishContentText.setText("交易已取消");
					} else if (orderStatus.equals("3")) {
						finishContentText.setText("我已确定交易完成");
					} else if (orderStatus.equals("4")) {
						finishContentText.setText("对方已确定交易完成");
					} else if (orderStatus.equals("5")) {
						finishContentText.setText("双方交易完成");
					} else if (orderStatus.equals("6")) {// 6-正在运输
						finishContentText.setText("正在运输中");
					}
				} else {
					if (orderStatus.equals("1")) {
						finishContentText.setText("卖家已受理");
					} else if (orderStatus.equals("2")) {
						finishContentText.setText("交易已取消");
					} else if (orderStatus.equals("3")) {
						finishContentText.setText("对方已确定交易完成");
					} else if (orderStatus.equals("4")) {
						finishContentText.setText("我已确定交易完成");
					} else if (orderStatus.equals("5")) {
						finishContentText.setText("双方交易完成");
					} else if (orderStatus.equals("6")) {
						finishContentText.setText("正在运输中");
					}
				}
			}
		}
	}

	@OnClick({ R.id.btnLeft })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_way_bill_follow);
		showFollowInfo();
	}
}
