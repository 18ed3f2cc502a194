/*
 * Backs a grid of virtual keyboard keys from a list of maps, reading each key's label from its
 * "name" entry. getView reuses recycled cells through a KeyBoardItemHolder kept in the view's tag,
 * then styles each cell by its position. Index 9 is a labelled key on a grey background. Index 11
 * shows the delete layout and hides the text. Every other index shows its label. The position
 * rules assume the list has at least twelve entries for both special keys to appear.
 */
package com.wellenex.newquickpay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellenex.newquickpay.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyBoardAdapter extends BaseAdapter {

	private ArrayList<Map<String, String>> valueList;

	private Context mContext;

	public KeyBoardAdapter(Context context, ArrayList<Map<String, String>> valueList) {
		this.mContext = context;
		this.valueList = valueList;
	}

	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeyBoardItemHolder itemHolder;
		// Only a newly inflated cell looks up its child views; a recycled cell gets them back from
		// the tag stored here.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.grid_item_virtual_keyboard, null);
			itemHolder = new KeyBoardItemHolder();
			itemHolder.keyText = convertView.findViewById(R.id.btn_keys);
			itemHolder.deleteLayout = convertView.findViewById(R.id.imgDelete);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (KeyBoardItemHolder) convertView.getTag();
		}
		// Every branch sets both visibilities, because a recycled cell may come from position 11
		// with its text hidden and the delete layout shown.
		if (position == 9) {
			itemHolder.deleteLayout.setVisibility(View.INVISIBLE);
			itemHolder.keyText.setVisibility(View.VISIBLE);
			itemHolder.keyText.setText(valueList.get(position).get("name"));
			itemHolder.keyText.setBackgroundColor(Color.parseColor("#e0e0e0"));
		} else if (position == 11) {
			itemHolder.keyText.setBackgroundResource(R.drawable.keyboard_delete_img);
			itemHolder.deleteLayout.setVisibility(View.VISIBLE);
			itemHolder.keyText.setVisibility(View.INVISIBLE);
		} else {
			itemHolder.deleteLayout.setVisibility(View.INVISIBLE);
			itemHolder.keyText.setVisibility(View.VISIBLE);
			itemHolder.keyText.setText(valueList.get(position).get("name"));
		}
		return convertView;
	}

	public final class KeyBoardItemHolder {
		public TextView keyText;
		public RelativeLayout deleteLayout;
	}

}
