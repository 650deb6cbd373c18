/*
 * Supplies one list row per font name in Utils.arrayString and shows each name in the typeface
 * loaded from the asset path at the same index of Utils.fontArray. Rows are recycled through a
 * ViewHolder kept as the view's tag, and row backgrounds alternate by position.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Utils;

public class fontlistAdapter extends BaseAdapter {

	private LayoutInflater infalter;
	Context mContext;

	public fontlistAdapter(Context ctx) {
		infalter = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = ctx;
	}

	public int getCount() {
		return Utils.arrayString.length;
	}

	public Object getItem(int position) {
		return Utils.arrayString[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View view, ViewGroup viewgrp) {

		ViewHolder holder;

		// Child views are inflated and looked up only for a fresh row; a recycled row gets its
		// holder back from the tag.
		if (view == null) {
			view = infalter.inflate(R.layout.row_list, null);
			holder = new ViewHolder();
			holder.llRowView = (LinearLayout) view
					.findViewById(R.id.llRowView);
			holder.tvlistFont = (TextView) view.findViewById(R.id.tvFontList);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvlistFont.setText(Utils.arrayString[pos]);

		// Both arrays are read with the same pos, so fontArray must be at least as long as
		// arrayString. A typeface is created from assets on every bind.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
				Utils.fontArray[pos]);
		if (tf != null) {
			holder.tvlistFont.setTypeface(tf);
		}
		// Even positions (0, 2, ...) get the first grey and odd positions the second.
		if (pos % 2 == 0) {
			holder.llRowView.setBackgroundColor(Color.parseColor("#d3d3d3"));
		} else {
			holder.llRowView.setBackgroundColor(Color.parseColor("#dedede"));
		}

		return view;
	}

	private class ViewHolder {
		LinearLayout llRowView;
		TextView tvlistFont;
	}
}
