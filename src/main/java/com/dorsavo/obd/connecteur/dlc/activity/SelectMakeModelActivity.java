/*
 * Lets the user pick a vehicle make and then a model from the manufacturer data, with a live
 * search filter over the list. onCreate reads the mode flags from the launching intent. It then
 * fills three parallel master lists (display text, index as text, raw name) and the adapter from
 * Data. The search watcher rebuilds the adapter from those master lists on each change. In
 * selection mode a make tap relaunches this activity in model mode, and a model tap must pass a
 * two-vehicle usage check before ResultActivity opens; outside selection mode the tapped text is
 * returned to the caller.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.fragment.AddMakeBottomSheet;
import com.dorsavo.obd.connecteur.dlc.fragment.MakeModelBottomSheet;
import com.dorsavo.obd.connecteur.dlc.lib.DLG;
import com.dorsavo.obd.connecteur.dlc.lib.MAD;
import com.dorsavo.obd.connecteur.dlc.lib.OSL;
import com.dorsavo.obd.connecteur.dlc.lib.SET;
import com.dorsavo.obd.connecteur.dlc.lib.STR;
import com.dorsavo.obd.connecteur.dlc.model.Data;

import java.util.ArrayList;

public class SelectMakeModelActivity extends AppCompatActivity
{
	Context mCtx;
	/**
	 * Extra keys read in onCreate and written again when this activity relaunches itself for the
	 * model step; IS_MAKE chooses the make list over the model list, and IS_SELECTION chooses
	 * opening the next screen over returning a result.
	 */
	public static final String IS_MAKE= "ISMAKE";
	public static final String IS_SELECTION = "ISSELECTION";
	public static final String MAKE_STR_SELECTED = "MAKESELECTEDDISP";
	public static final String MAKE_IDX_SELECTED = "MAKESELECTEDBASE";
	/**
	 * Set when a bottom sheet is shown from BExpandClick and cleared when it is dismissed there or
	 * by the action handlers; both sheets share this one flag.
	 */
	private boolean mIsExpanded = false;
	private MakeModelBottomSheet mTakePictureBottomSheet = null;
	private AddMakeBottomSheet mAddMakeBottomSheet = null;
	private EditText mSearchEdit;
	/**
	 * Master lists kept in parallel, one entry per row at the same position: display text,
	 * manufacturer id (or model position) stored as text, and the raw manufacturer name (empty for
	 * models). The search filter always rebuilds from these, never from the adapter.
	 */
	private ArrayList<String> 	mItemTextList;
	private ArrayList<String>  	mItemIndexList;
	private ArrayList<String> 	mBrutTextList;
	private MakeModelDisplayAdapter 	mAdapter;
	private boolean 	mIsMake;
	private boolean 	mIsSelection;
	/**
	 * The make passed in for model mode: the raw name is used to query models and to build the
	 * usage id, and the index picks the title and logo.
	 */
	private String 	mMakeSelected;
	private int 	mMakeSelectedIdx;
	Data mDB = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.selectmakemodel);
		mCtx = this;
		Bundle b = getIntent().getExtras();
		// getExtras is dereferenced directly, so this activity must be launched with an extras
		// bundle.
		mIsMake = b.getBoolean(IS_MAKE);
		mIsSelection = b.getBoolean(IS_SELECTION);
		mMakeSelected = b.getString(MAKE_STR_SELECTED);
		mMakeSelectedIdx = b.getInt(MAKE_IDX_SELECTED);
		
		mItemTextList = new ArrayList<String>();
		mItemIndexList = new ArrayList<String>();
		mBrutTextList = new ArrayList<String>();
		mAdapter = new MakeModelDisplayAdapter();

		mDB = Data.create(this);
		TextView title = findViewById(R.id.LTitle);
		if (true == mIsMake)
		{
			title.setText(this.getString(R.string.STR_MAKE_OF_YOUR_VEHICLE));
			if (true == mIsSelection)
			{
				((TextView) findViewById(R.id.LNotFound)).setText(this.getString(R.string.STR_MAKE_DO_NOT_APPEAR));
			}
			else
			{
				((TextView) findViewById(R.id.LNotFound)).setText(this.getString(R.string.STR_ADD_MANUFACTURER));
			}
			findViewById(R.id.ILogo).setVisibility(View.GONE);

			// Each make shows the text from the index lookup when it is non-empty, otherwise the
			// raw database name; the raw name is kept separately so the model step can query the
			// database with it.
			String[] makes = mDB.getManufacturers(false);
			for (int i = 0; i < makes.length; ++i)
			{
				int idx = mDB.getManufacturerId(makes[i]);
				String dispBuffer = MAD.GetNameForIndex(this, idx);
				if(0!=STR.GetLength(dispBuffer))
				{
					mItemTextList.add(dispBuffer);
				}
				else
				{
					dispBuffer = makes[i];
					mItemTextList.add(dispBuffer);
				}
				mItemIndexList.add(STR.FromInt(idx));
				mBrutTextList.add(makes[i]);
				mAdapter.addItem(dispBuffer, idx, makes[i]);
			}

		}
		else
		{
			// Index 0 makes the title fall back to the raw make name instead of the index lookup.
			if(0 == mMakeSelectedIdx)
			{
				title.setText(mMakeSelected);
			}
			else
			{
				title.setText(MAD.GetNameForIndex(this,mMakeSelectedIdx));
			}
			((TextView) findViewById(R.id.LNotFound)).setText(this.getString(R.string.STR_MODEL_DO_NOT_APPEAR));

			int pictName = MAD.GetPictureNameFromMakeIdx(mMakeSelectedIdx);
			((ImageView) findViewById(R.id.ILogo)).setImageResource(pictName);

			// Each model row stores its position as the index and an empty raw string. The icon
			// value is not displayed, since getView hides the image outside make mode.
			String[] modelsArray = mDB.getModels(mMakeSelected);
			for (int i = 0; i < modelsArray.length; ++i)
			{
				mItemTextList.add(modelsArray[i]);
				mItemIndexList.add(STR.FromInt(i));
				mBrutTextList.add("");
				mAdapter.addItem(modelsArray[i], 0, "");
			}

		}

        LinearLayout bExpand = findViewById(R.id.VExpandForPicture);
		bExpand.setOnClickListener(new View.OnClickListener() { public void onClick(View v)
		{
            BExpandClick(v);
		}});
		
				
		ListView lst = findViewById(R.id.makemodellist);
		lst.setAdapter(mAdapter);
		lst.setOnItemClickListener(mMakeModeldidSelect);
		lst.setSelection(0);
		
		mSearchEdit = findViewById(R.id.tInputSearch);


		mSearchEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{
				// The adapter is emptied and refilled from the master lists on every change. An
				// empty query restores every row; otherwise only rows whose display text contains
				// the query, ignoring case, are kept. Adapter positions therefore shift, which is
				// why the click handler reads rows from the adapter.
				String search = mSearchEdit.getText().toString();
				int lenStr = search.length();

				if (lenStr == 0)
				{
					mAdapter.removeAllItems();
					for (int i = 0; i < mItemTextList.size(); ++i)
					{
						mAdapter.addItem(mItemTextList.get(i),STR.ParseInt(mItemIndexList.get(i)),mBrutTextList.get(i));
					}
					mAdapter.refresh();
				}
				else
				{
					mAdapter.removeAllItems();
					for (int i = 0; i < mItemTextList.size(); ++i)
					{
						if (true==STR.IsContainsInsensitive(mItemTextList.get(i), search))
						{
							mAdapter.addItem(mItemTextList.get(i),STR.ParseInt(mItemIndexList.get(i)),mBrutTextList.get(i));
						}						
					} 
					mAdapter.refresh();
				}
			}
			
		});
	}


	/**
	 * Handles a row tap in three ways, chosen by the two mode flags read in onCreate.
	 */
	private AdapterView.OnItemClickListener mMakeModeldidSelect = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id)
		{
			if (true==mIsSelection)
			{
				if(true==mIsMake)
				{
					Intent nextWindow = new Intent(mCtx, SelectMakeModelActivity.class);
					nextWindow.putExtra(IS_MAKE,	false);
					nextWindow.putExtra(IS_SELECTION,	true);
					// Passes the raw name for the database query in model mode, and derives the
					// index back from the displayed text.
					nextWindow.putExtra(MAKE_STR_SELECTED,	mAdapter.getBrutStr(position));
					nextWindow.putExtra(MAKE_IDX_SELECTED,	MAD.GetIndexForName(mCtx,mAdapter.getItem(position)));
					startActivity(nextWindow);
				}
				else
				{
					// The usage id is the raw make name directly followed by the model text; this
					// is the key DailyLimitReached records and compares.
					String idstcar = mMakeSelected+mAdapter.getItem(position);
					boolean reached = DailyLimitReached(idstcar);
					if (false == reached)
					{
						Intent nextWindow = new Intent(mCtx, ResultActivity.class);
						nextWindow.putExtra(ResultActivity.MANUFACTURER, mMakeSelected);
						nextWindow.putExtra(ResultActivity.MANUFACTURER_ID, mMakeSelectedIdx);
						nextWindow.putExtra(ResultActivity.MODEL, mAdapter.getItem(position));
						startActivity(nextWindow);
					}
					else
					{
						DLG.DisplayMsg(DLG.AllocAndInit(SelectMakeModelActivity.this),
								SelectMakeModelActivity.this.getString(R.string.STR_IMPORTANT_NOTICE),
								SelectMakeModelActivity.this.getString(R.string.STR_OBD_CONNECTOR_DAILY_LIMIT));
					}
				}
            }
			else
			{
				// Outside selection mode the displayed text is handed back to the caller and this
				// screen closes.
				Intent returnIntent = new Intent();
				returnIntent.putExtra(VehicleInfoFormActivity.MAKE_SELECTED,mAdapter.getItem(position));				
				setResult(RESULT_OK,returnIntent);
				finish();
			}
		}
	};

	/**
	 * Keeps up to two distinct vehicle ids in settings and reports true only for a third distinct
	 * id while both slots are filled. An id equal to either slot returns false without writing; a
	 * new id fills the first empty slot. Example: slots "A" and empty, id "B" stores B in slot two
	 * and returns false; slots "A" and "B", id "C" returns true. Nothing in this method clears the
	 * slots.
	 */
	private boolean DailyLimitReached(String idstcar)
	{
		if (0 != STR.Compare(idstcar, SET.GetLastUsageVeh1(this)))
		{
			if (0 != STR.Compare(idstcar, SET.GetLastUsageVeh2(this)))
			{
				if (0 == STR.GetLength(SET.GetLastUsageVeh1(this)))
				{
					SET.SetLastUsageVeh1(this,idstcar);
				}
				else
				{
					if (0 == STR.GetLength(SET.GetLastUsageVeh2(this)))
					{
						SET.SetLastUsageVeh2(this,idstcar);
					}
					else
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Toggles a bottom sheet that is created once and reused; mIsExpanded records whether it was
	 * shown here, and a sheet closed by a swipe or back counts as closed. Selection mode uses the
	 * make/model sheet, otherwise the add-make sheet.
	 */
	public void BExpandClick(View v)
	{
		if(true==mIsSelection)
		{
			if (mTakePictureBottomSheet == null){
				mTakePictureBottomSheet = new MakeModelBottomSheet();
			}
			// The mode is pushed into the reused sheet on every toggle, before it is shown.
			mTakePictureBottomSheet.SetIsMake(mIsMake);
			if(!mIsExpanded || !mTakePictureBottomSheet.isAdded()){
				mIsExpanded=true;
				mTakePictureBottomSheet.show(getSupportFragmentManager(), mTakePictureBottomSheet.getTag());
			}else{
				mIsExpanded=false;
				mTakePictureBottomSheet.dismiss();
			}
		}
		else
		{
			if (mAddMakeBottomSheet == null){
				mAddMakeBottomSheet = new AddMakeBottomSheet();
			}
			if(!mIsExpanded || !mAddMakeBottomSheet.isAdded()){
				mIsExpanded=true;
				mAddMakeBottomSheet.show(getSupportFragmentManager(), mAddMakeBottomSheet.getTag());
			}else{
				mIsExpanded=false;
				mAddMakeBottomSheet.dismiss();
			}
		}
	}

	/**
	 * In selection mode the make/model sheet is closed first; StepActivity is then opened in every
	 * mode.
	 */
	public void BExpandActionClick(View view)
	{
		if (true==mIsSelection)
		{
			mIsExpanded=false;
			mTakePictureBottomSheet.dismiss();
		}
		startActivity(new Intent(this, StepActivity.class));
	}

	/**
	 * Returns the make typed into the add-make sheet and finishes. The sheet object must already
	 * exist, which happens only after BExpandClick ran outside selection mode.
	 */
	public void BExpandActionNewClick(View view)
	{
		if (false==mIsSelection)
		{
			mIsExpanded=false;
			mAddMakeBottomSheet.dismiss();
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra(VehicleInfoFormActivity.MAKE_SELECTED, mAddMakeBottomSheet.getMakeEntered());
		setResult(RESULT_OK,returnIntent);
		finish();
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder
	{
		private TextView txtMake;
		private ImageView imgIcon;
	}
	

	/**
	 * MakeModelDisplayAdapter implements an adapter where data come from
	 * lists.
	 */
	private class MakeModelDisplayAdapter extends BaseAdapter
	{
		/**
		 * Three lists indexed by row position; addItem and removeAllItems change all three
		 * together so they stay the same length.
		 */
		private LayoutInflater mInflater;
		private ArrayList<String> mBrandText;
		private ArrayList<Integer> mBrandIcon;
		private ArrayList<String> mBrandBrutStr;

		private MakeModelDisplayAdapter()
		{
			super();
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mBrandText = new ArrayList<String>();
			mBrandIcon = new ArrayList<Integer>();
			mBrandBrutStr = new ArrayList<String>();
		}

		private void refresh()
		{
			notifyDataSetChanged();
		}

		private void removeAllItems()
		{
			mBrandText.clear();
			mBrandIcon.clear();
			mBrandBrutStr.clear();
		}
		
		/**
		 * Does not notify the list view; callers call refresh after a batch of additions.
		 */
		private void addItem(final String item,final int icon, final String brutStr)
		{
			mBrandText.add(item);
			mBrandIcon.add(icon);
			mBrandBrutStr.add(brutStr);
		}

		@Override
		public int getCount()
		{
			return mBrandText.size();
		}

		@Override
		public String getItem(final int position)
		{
			return mBrandText.get(position);
		}
		
		private String getBrutStr(final int position)
		{
			return mBrandBrutStr.get(position);
		}

		@Override
		public long getItemId(final int position)
		{
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given, and otherwise reuses the cached
		 * holder. In right-to-left locales the text is prefixed with U+200F, the right-to-left
		 * mark, so names that start with neutral or Latin characters still lay out right to left.
		 */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder;
			
			if (convertView == null)
			{
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.data_list_make_small_icon, parent, false);
				holder.txtMake = view.findViewById(R.id.list_text);
				holder.imgIcon = view.findViewById(R.id.list_icon);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			if (true == OSL.isRTL())
			{
				holder.txtMake.setText("\u200f" + mBrandText.get(position));                
			}
			else
			{
				holder.txtMake.setText(mBrandText.get(position));
			}
			// In make mode the stored manufacturer index selects the logo; in model mode the image
			// is hidden.
			if (true==mIsMake)
			{
				holder.imgIcon.setImageResource(MAD.GetPictureNameFromMakeIdx(mBrandIcon.get(position)));
			}
			else
			{
				holder.imgIcon.setVisibility(View.GONE);
			}
			
			return view;
		}
	}
	
}
