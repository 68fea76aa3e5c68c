/*
 * Shows one list of string options, chosen by the integer chooseType extra, and returns the tapped
 * string and its position. initView loads the resource arrays and takes the carNumber and
 * driverName arrays from the launching Intent. It then picks one array and a title by chooseType.
 * onItemClick must map the same codes to the same arrays so that the returned value matches the
 * row that was shown. Codes 10012 and 10013 share effectiveDays, and 10017 and 10018 share a title
 * but use different arrays.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.beltano.adapter.StringChoiceAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *  选择条件活动（查询条件）
 */
public class ChooseConditionActivity extends Activity
    implements AdapterView.OnItemClickListener
{
  @ViewInject(R.id.btnNews)
  private Button newsButton;
  @ViewInject(R.id.tvTitle)
  private TextView titleView;
  @ViewInject(R.id.gvCondition)
  private GridView gridView;
  @ViewInject(R.id.btnRight)
  private Button rightButton;
  /**
   * Built once in initView for whichever array chooseType selects; it is null when no code
   * matches.
   */
  private StringChoiceAdapter conditionAdapter;
  private String[] carTypes;
  private String[] carLengths;
  private String[] carLoads;
  private String[] goodsWeights;
  private String[] transportWays;
  private String[] goodsTypes;
  /**
   * Supplied only by the caller through Intent extras; they stay null when the extra is absent.
   */
  private String[] carNumbers;
  private String[] effectiveDays;
  private String[] numberHeads;
  private String[] carFroms;
  private String[] driverNames;
  private String[] frequencyUnits;
  private String[] periodUnits;
  /**
   * Stays "" when chooseType matches none of the branches in onItemClick.
   */
  private String chosenValue = "";
  private int chooseType = 0;

  /**
   * Must run from onCreate after setContentView, since injection looks up the views in that
   * layout.
   */
  public void initView() {
    ViewUtils.inject(this);
    this.rightButton.setVisibility(View.INVISIBLE);
    this.newsButton.setVisibility(View.INVISIBLE);

    // With a missing or unknown code (default 0), no branch below matches, so the grid is given a
    // null adapter.
    this.chooseType = getIntent().getIntExtra("chooseType", 0);

    Resources r = getResources();
    this.carLengths = r.getStringArray(R.array.carLength);
    this.carTypes = r.getStringArray(R.array.carType);
    this.carLoads = r.getStringArray(R.array.carLoad);
    this.goodsWeights = r.getStringArray(R.array.goodsWeight);
    this.transportWays = r.getStringArray(R.array.transportWay);
    this.goodsTypes = r.getStringArray(R.array.goodsType);
    this.effectiveDays = r.getStringArray(R.array.effectiveDay);
    this.numberHeads = r.getStringArray(R.array.numberHead);
    this.carFroms = r.getStringArray(R.array.carFrom);
    this.frequencyUnits = r.getStringArray(R.array.frequencyUnit);
    this.periodUnits = r.getStringArray(R.array.periodUnit);
    // Codes 10011 and 10015 rely on these extras; the caller must pass the arrays it wants listed.
    if (getIntent().getStringArrayExtra("carNumber") != null) {
      this.carNumbers = getIntent().getStringArrayExtra("carNumber");
    }
    if (getIntent().getStringArrayExtra("driverName") != null) {
      this.driverNames = getIntent().getStringArrayExtra("driverName");
    }
    // Each code pairs one array with one title string. The same code-to-array pairing is repeated
    // in onItemClick.
    if (this.chooseType == 1001) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.carTypes);
      this.titleView.setText(getString(R.string.condition_car_type));
    }
    else if (this.chooseType == 1002) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.carLengths);
      this.titleView.setText(getString(R.string.condition_car_length));
    }
    else if (this.chooseType == 1003) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.carLoads);
      this.titleView.setText(getString(R.string.condition_car_load));
    }
    else if (this.chooseType == 1004) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.goodsWeights);
      this.titleView.setText(getString(R.string.condition_goods_weight));
    }

    else if (this.chooseType == 1009) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.transportWays);
      this.titleView.setText(getString(R.string.condition_transport_way));
    }
    else if (this.chooseType == 10010) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.goodsTypes);
      this.titleView.setText(getString(R.string.condition_goods_type));
    }
    else if (this.chooseType == 10011) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.carNumbers);
      this.titleView.setText(getString(R.string.condition_cars_number));
    }
    else if ((this.chooseType == 10012) || (this.chooseType == 10013)) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.effectiveDays);
      this.titleView.setText(getString(R.string.reference_effective_day));
    }
    else if (this.chooseType == 10014) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.numberHeads);
      this.titleView.setText(getString(R.string.numberHead));
    }
    else if (this.chooseType == 10015) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.driverNames);
      this.titleView.setText(getString(R.string.choose_driver));
    }
    else if (this.chooseType == 10016) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.carFroms);
      this.titleView.setText(getString(R.string.choose_car_from));
    }
    else if (this.chooseType == 10017) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.frequencyUnits);
      this.titleView.setText(getString(R.string.choose_time_unit));
    }
    else if (this.chooseType == 10018) {
      this.conditionAdapter = new StringChoiceAdapter(
        getApplicationContext(), this.periodUnits);
      this.titleView.setText(getString(R.string.choose_time_unit));
    }

    // The item listener is this activity, so a tap ends the screen through onItemClick.
    this.gridView.setAdapter(this.conditionAdapter);
    this.gridView.setOnItemClickListener(this);
  }

  /**
   * Cancel path: isChosen false tells the caller that chosenItem and itemIndex are absent.
   */
  @OnClick({ R.id.btnLeft })
  public void onClicked(View v) {
    switch (v.getId()) {
    case R.id.btnLeft:
      Intent intent = new Intent();
      intent.putExtra("isChosen", false);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_condition_grid_view);

    initView();
  }

  @Override
  public void onItemClick(AdapterView arg0, View arg1, int arg2, long id)
  {
    // The highlight is redrawn before the result is set, though the activity finishes right after.
    this.conditionAdapter.setSelectedPosition(arg2);
    this.conditionAdapter.notifyDataSetInvalidated();

    // Mirrors the branches in initView. For example, chooseType 1002 with position 3 returns
    // carLengths[3]. The order of the 10015 and 10016 tests does not matter, because they are
    // exclusive.
    if (this.chooseType == 1001) {
      this.chosenValue = this.carTypes[arg2];
    }
    else if (this.chooseType == 1002) {
      this.chosenValue = this.carLengths[arg2];
    }
    else if (this.chooseType == 1003) {
      this.chosenValue = this.carLoads[arg2];
    }
    else if (this.chooseType == 1004) {
      this.chosenValue = this.goodsWeights[arg2];
    }

    else if (this.chooseType == 1009) {
      this.chosenValue = this.transportWays[arg2];
    }
    else if (this.chooseType == 10010) {
      this.chosenValue = this.goodsTypes[arg2];
    }
    else if (this.chooseType == 10011) {
      this.chosenValue = this.carNumbers[arg2];
    }
    else if ((this.chooseType == 10012) || (this.chooseType == 10013)) {
      this.chosenValue = this.effectiveDays[arg2];
    }
    else if (this.chooseType == 10014) {
      this.chosenValue = this.numberHeads[arg2];
    }
    else if (this.chooseType == 10016) {
      this.chosenValue = this.carFroms[arg2];
    }
    else if (this.chooseType == 10015) {
      this.chosenValue = this.driverNames[arg2];
    }
    else if (this.chooseType == 10017) {
      this.chosenValue = this.frequencyUnits[arg2];
    }
    else if (this.chooseType == 10018) {
      this.chosenValue = this.periodUnits[arg2];
    }

    // The result holds the text, its position in the shown array and isChosen true, so the caller
    // can use either the value or the index.
    Intent intent = new Intent();
    intent.putExtra("chosenItem", this.chosenValue);
    intent.putExtra("itemIndex", arg2);
    intent.putExtra("isChosen", true);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
