/*
 * Renders news entries, each a Map, into list rows and reuses row views through a NewsViewHolder
 * stored as the row tag. Each bind reads ContentType, SendTime, Title, Summary and Status from the
 * entry and calls toString on each, so all five keys must map to non-null values.
 */
package cn.com.beltano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.beltano.logistics.R;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List newsList;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls and overwritten on each one, so it holds only the row currently
	 * being bound.
	 */
	private NewsViewHolder holder;

	public NewsAdapter(Context context, List list) {
		this.context = context;
		this.newsList = list;
		// This string is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	public void setNewsList(List newsList) {
		this.newsList = newsList;
	}

	public int getCount() {
		return newsList.size();
	}

	public Object getItem(int position) {
		return newsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.list_view_item_news, null);
			holder = new NewsViewHolder(this);
			holder.contentType = (TextView) view
					.findViewById(R.id.tvNewsContentType);
			holder.sentTime = (TextView) view.findViewById(R.id.tvSentTime);
			holder.summary = (TextView) view.findViewById(R.id.tvNewsSummary);
			holder.unreadMark = (TextView) view
					.findViewById(R.id.tvNewsUnreadMark);
			view.setTag(holder);
		} else {
			holder = (NewsViewHolder) view.getTag();
		}
		holder.contentType.setText(((Map) newsList.get(position))
				.get("ContentType").toString());
		holder.sentTime.setText(((Map) newsList.get(position)).get("SendTime")
				.toString());
		// Title and summary share one view on two lines; for example, Title A and Summary B show
		// as A, a line break, then B.
		String str = ((Map) newsList.get(position)).get("Title").toString()
				+ "\n"
				+ ((Map) newsList.get(position)).get("Summary").toString();
		holder.summary.setText(str);
		// Status 1 hides the unread mark with INVISIBLE, which keeps its space in the layout; any
		// other status shows the mark.
		if ("1".equals(((Map) newsList.get(position)).get("Status").toString())) {
			holder.unreadMark.setVisibility(View.INVISIBLE);
		} else {
			holder.unreadMark.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
