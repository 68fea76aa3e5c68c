/*
 * Caches the TextViews of one goods row; ownerName and authStatus are filled only for the find
 * layout and stay null otherwise.
 */
package cn.com.beltano.adapter;

import android.widget.TextView;

class GoodsViewHolder {
	 TextView time;
	 TextView fromArea;
	 TextView toArea;
	 TextView goodsName;
	 TextView carLength;
	 TextView carType;
	 TextView goodsWeight;
	 TextView ownerName;
	 TextView authStatus;
	 final GoodsAdapter adapter;

	 GoodsViewHolder(GoodsAdapter adapter) {
		 this.adapter = adapter;
	 }
}
