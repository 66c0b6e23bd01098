/*
 * Shows a list of strings supplied by the caller and returns the one the user taps. onCreate reads
 * the string array extra, loads it into the adapter and attaches the click listener. The listener
 * puts the chosen text under ITEM_STR_SELECTED, sets RESULT_OK and finishes.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.OSL;

import java.util.ArrayList;

public class SelectPopup extends Activity
{
	
	/**
	 * Key of the string array to display, and key under which the tapped string is returned.
	 */
	public static final String DISPLAY_ARRAY = "DISPLAYARRAY";
	public static final String ITEM_STR_SELECTED = "ITEMSTR";
	private SelectPopupDisplayAdapter mAdapter;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.selectpopup);
        String[] values;
        Intent i = getIntent();
        // Without an intent the list falls back to a single blank row; with one, its extras and
        // the DISPLAY_ARRAY array are expected to be present.
        if (i != null)
		{
        	Bundle b = i.getExtras();
        	values = b.getStringArray(DISPLAY_ARRAY);
        }
        else
        {
        	values = new String[] {""};
        }
        
		mAdapter = new SelectPopupDisplayAdapter();
		
		for(int ii=0;ii<values.length;++ii)
    	{
    		mAdapter.addItem(values[ii]);
    	}
	    
	    // Notifies once after all rows are added, before the adapter is attached.
	    mAdapter.refresh();
	    
	    ListView lst = findViewById(R.id.LVPopup);
	    lst.setAdapter(mAdapter);
		lst.setOnItemClickListener(mSelectPopupdidSelect);
		lst.setSelection(0);
    }
	
	private AdapterView.OnItemClickListener mSelectPopupdidSelect = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id)
		{
			Intent returnIntent = new Intent();
			// The adapter position matches the position in the caller's array, since rows are
			// never filtered or reordered here.
			returnIntent.putExtra(ITEM_STR_SELECTED,mAdapter.getItem(position));				
			setResult(RESULT_OK,returnIntent);
			finish();
		}
	};

	private static class ViewHolder
	{
		private TextView mText;
	}

	/**
	 * SelectPopupDisplayAdapter implements an adapter where data come from
	 * a list.
	 */
	private class SelectPopupDisplayAdapter extends BaseAdapter
	{
		/**
		 * Row strings in display order; getCount and getItem read this list directly.
		 */
		private LayoutInflater mInflater;
		private ArrayList<String> mListText;
		

		private SelectPopupDisplayAdapter()
		{
			super();
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListText = new ArrayList<String>();
		}

		private void refresh()
		{
			notifyDataSetChanged();
		}

		
		private void addItem(final String item)
		{
			mListText.add(item);
		}

		@Override
		public int getCount()
		{
			return mListText.size();
		}

		@Override
		public String getItem(final int position)
		{
			return mListText.get(position);
		}
		
		@Override
		public long getItemId(final int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder;
			
			if (convertView == null)
			{
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.data_list_popup_item, parent, false);
				holder.mText = view.findViewById(R.id.list_text);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// Prefixes U+200F, the right-to-left mark, in right-to-left locales so each row keeps
			// RTL direction whatever its first character.
			if (true == OSL.isRTL())
			{
				holder.mText.setText("\u200f" + mListText.get(position));                
			}
			else
			{
				holder.mText.setText(mListText.get(position));
			}
			
			return view;
		}
	}
}
