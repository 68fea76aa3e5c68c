/*
 * Entry screen where the user picks a goods-owner, car-owner or enterprise account type. Each
 * choice opens RegisterActivity with a fixed RoleID extra and closes this screen. The left button
 * only closes it.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 选择用户类型活动
 */
public class ChooseUserTypeActivity extends Activity
{

  @ViewInject(R.id.tvTitle)
  private TextView titleView;
  private Context context = this;

  @OnClick({ R.id.rlGoodsOwner, R.id.rlCarOwner, R.id.rlEnterprise, R.id.btnLeft })
  public void onClick(View v) {
    // The Intent is built before the switch; the btnLeft case returns early, so it is never
    // started for that button.
    Intent intent = new Intent(this.context, RegisterActivity.class);
    switch (v.getId())
    {
    case R.id.btnLeft:
      finish();
      return;
    case R.id.rlGoodsOwner:
      intent.putExtra("RoleID", "4a35c2f270cb4e4b909891be77d66403");
      break;
    case R.id.rlCarOwner:
      intent.putExtra("RoleID", "c15936986fe34dc18d64ff4aef92e201");
      break;
    case R.id.rlEnterprise:
      intent.putExtra("RoleID", "4e42ec1f537f4644a3bfc820eddeb5f5");
      break;
    }

    // This screen finishes after starting registration, so back from RegisterActivity does not
    // return here.
    startActivity(intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_usertype);
    ViewUtils.inject(this);
    this.titleView.setText(R.string.title_choose_usertype);
  }
}
