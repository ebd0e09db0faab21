/*
 * Base list adapter that answers count, item and id from the list given at construction, leaving
 * row building to subclasses.
 */
package com.albeza.bpaybox.traderecord.mgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** 列表适配器基类，子类实现 getView */
public abstract class CommonAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	/**
	 * The list is held by reference, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	protected List<?> list;

	public CommonAdapter(Context ctx, List<?> list) {
		this.inflater = LayoutInflater.from(ctx);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the row position.
		return position;
	}
}
