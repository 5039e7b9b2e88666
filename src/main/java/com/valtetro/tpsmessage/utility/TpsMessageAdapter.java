/*
 * Adapts a list of TpsMessageInfo entries to list rows. Each getView call builds a new row view,
 * ignoring convertView, sets the entry on it and then calls init, which inflates the row layout
 * into the view and fills in the date, the teacher, parent and student messages, each replaced by
 * a placeholder string when null, and a read or unread label from the parent signature flag.
 */
package com.valtetro.tpsmessage.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetro.tpsmessage.R;
import com.valtetro.tpsmessage.info.TpsMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class TpsMessageAdapter extends ArrayAdapter<TpsMessageInfo> {
	LayoutInflater mInflater;
	/**
	 * Holds the list reference given to the constructor, which getList returns and removeAllDate
	 * clears.
	 */
	private List<TpsMessageInfo> al = new ArrayList<TpsMessageInfo>();
	
	public TpsMessageAdapter(Context context,
			List<TpsMessageInfo> al) {
		super(context, 0, al);
		this.al = al;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The constructor's own init call returns at once because tpsMessageInfo is still null;
		// the entry must be set before this second init, or the row stays empty.
		TpsMessageInfoView view = new TpsMessageInfoView(getContext());
		view.tpsMessageInfo = getItem(position);
		view.init();
		return view;
	}
	
	public List<TpsMessageInfo> getList() {
		return al;
	}
	
	private class TpsMessageInfoView extends LinearLayout {
		public TpsMessageInfo tpsMessageInfo;
		public TpsMessageInfoView(Context context) {
			super(context);
			init();
		}
		
		public TpsMessageInfoView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public void init() {
			if (tpsMessageInfo == null)
				return;
			// Created once and then shared through the adapter field by every row.
			if (mInflater == null) 
				mInflater = LayoutInflater.from(getContext());
			// Attaching to this view puts the layout inside it, so the findViewById calls below
			// find the row's text views.
			mInflater.inflate(R.layout.tps_messaeg_list_item, this, true);
			TextView date = findViewById(R.id.tms_tv_date);
			date.setText(DateUtility.getDateString(tpsMessageInfo.year, 
					tpsMessageInfo.month, tpsMessageInfo.day));
			TextView tMessage = findViewById(R.id.tms_tv_tmessage);
			if ( tpsMessageInfo.gettMessage() != null) {
				tMessage.setText(tpsMessageInfo.gettMessage());
			} else {
				tMessage.setText(getContext().getString(R.string.tms_none));
			}
			
			TextView pMessage = findViewById(R.id.tms_tv_pmessage);
			if ( tpsMessageInfo.getpMessage() != null) {
				pMessage.setText(tpsMessageInfo.getpMessage());
			} else {
				pMessage.setText(getContext().getString(R.string.tms_none));
			}	
			
			TextView sMessage = findViewById(R.id.tms_tv_smessage);
			if ( tpsMessageInfo.getsMessage() != null) {
				sMessage.setText(tpsMessageInfo.getsMessage());
			} else {
				sMessage.setText(getContext().getString(R.string.tms_none));
			}
			
			TextView hasSignature = findViewById(R.id.tms_tv_signature);
			if ( tpsMessageInfo.hasParentSignuate() ) {
				hasSignature.setText(getContext().getString(R.string.tms_iread));
			} else {
				hasSignature.setText(getContext().getString(R.string.tms_iunread));
			}
		}
	}
	public void removeAllDate() {
		al.clear();
		// After this, getList returns null.
		al = null;
	}
}
