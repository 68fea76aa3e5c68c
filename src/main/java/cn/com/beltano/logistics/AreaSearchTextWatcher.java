/*
 * Re-runs the area search of a ChooseAreaActivity on every edit of its search box, at the level
 * that hintLevel names, and writes the results back into the activity's shared lists and adapter.
 */
package cn.com.beltano.logistics;

import android.text.Editable;
import android.text.TextWatcher;

class AreaSearchTextWatcher implements TextWatcher {

	final ChooseAreaActivity activity;

	AreaSearchTextWatcher(ChooseAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Level 0 searches with parent id "0", level 1 with the chosen provinceId and level 2 with
		// the chosen cityId. Any other hintLevel leaves the list unchanged.
		if (activity.hintLevel == 0) {
			activity.chooseProvinces();
			// showList receives the list as it stood before this search. The new results replace
			// the field and reach the screen only through setData.
			activity.showList(activity.provinces);
			activity.districtId = activity.searchView.getText().toString().trim();
			activity.provinces = activity.areaDao.searchAreas(activity.areaDao, activity.getString(R.string.area_table_name),
					activity.districtId, "0");
			activity.areaAdapter.setData(activity.provinces);
		} else if (activity.hintLevel == 1) {
			activity.showList(activity.cities);
			activity.districtId = activity.searchView.getText().toString().trim();
			activity.cities = activity.areaDao.searchAreas(activity.areaDao, activity.getString(R.string.area_table_name),
					activity.districtId, activity.provinceId);
			activity.areaAdapter.setData(activity.cities);
		} else if (activity.hintLevel == 2) {
			activity.showList(activity.districts);
			activity.districtId = activity.searchView.getText().toString().trim();
			activity.districts = activity.areaDao.searchAreas(activity.areaDao, activity.getString(R.string.area_table_name),
					activity.districtId, activity.cityId);
			activity.areaAdapter.setData(activity.districts);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

}
