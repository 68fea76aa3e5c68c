/*
 * Holds the four text views of one news row and the NewsAdapter that created it.
 */
package cn.com.beltano.adapter;

import android.widget.TextView;

class NewsViewHolder {
	final NewsAdapter outer;
	TextView contentType;
	TextView sentTime;
	TextView summary;
	TextView unreadMark;

	NewsViewHolder(NewsAdapter adapter) {
		this.outer = adapter;
	}
}
