/*
 * Collects vehicle details once the photo steps are done, using pickers for make and year.
 * Validation passes the form data and StepActivity's static pictures to the shared
 * StepActivity.mSubmission, which sends them with this activity as its OnRequestEnd callback while
 * ProgressActivity is shown. On success or failure the callbacks close the progress screen and
 * open SubmitDoneActivity with the matching message. Back is ignored, so the screen is left by
 * validating or closing.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.DLG;
import com.dorsavo.obd.connecteur.dlc.model.OnRequestEnd;
import com.dorsavo.obd.connecteur.dlc.model.Submission;
import com.dorsavo.obd.connecteur.dlc.utils.FileUtils;

public class VehicleInfoFormActivity extends Activity implements OnRequestEnd 
{

	public static final String MAKE_SELECTED = "MAKE_SELECTED";
	
	/**
	 * Request codes that onActivityResult uses to tell the make picker's result from the year
	 * picker's.
	 */
	public static final int MAKE_SELECTION = 58;
    public static final int SELECT_YEAR = 59;

    EditText EName = null;
    EditText EManufacturer = null;
    EditText EModel = null;
    EditText EYear = null;

	boolean mDestroyed = false;

	@Override
	protected void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate( savedInstanceState );

    	getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

		this.setContentView(R.layout.fragment_camera_form);

		EName = findViewById(R.id.form_name);
		EManufacturer = findViewById(R.id.form_manufacturer_edit);
		EModel = findViewById(R.id.form_model_edit);
		EYear = findViewById(R.id.form_year);
		
		// Tapping the manufacturer field opens the picker rather than relying on typing.
		EManufacturer.setOnClickListener
		(
			new OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					StartSelectMakeActivity();
				}
			}
		);
		
		EYear.setOnClickListener
		(
			new OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					DisplayYearListActivity();
				}
			}
		);

		// Both bottom views run the same validation.
		findViewById(R.id.VBottom).setOnClickListener
		(
			new OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					BValidateClick( v );
				}
			}
		);

		findViewById(R.id.LBottom).setOnClickListener
		(	
			new OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					BValidateClick( v );
				}
			}		
		);

	}
	
    @Override
    public void onBackPressed() 
    {
        //Do nothing (do not call super())
    }

	@Override
    public void onDestroy()
	{
		mDestroyed = true;
		super.onDestroy();
	}
	
	public void StartSelectMakeActivity() 
	{		
		Intent it = new Intent(this, SelectMakeModelActivity.class);
		// Opens the picker in make mode with no prior selection: empty string and index 0.
		it.putExtra(SelectMakeModelActivity.IS_MAKE, true);
		it.putExtra(SelectMakeModelActivity.IS_SELECTION, false);
		it.putExtra(SelectMakeModelActivity.MAKE_STR_SELECTED, "");
		it.putExtra(SelectMakeModelActivity.MAKE_IDX_SELECTED, 0);
		startActivityForResult( it, MAKE_SELECTION );
	}
	
	public void DisplayYearListActivity() 
	{
		Intent it = new Intent(this, SelectPopup.class);
		Bundle bundle = new Bundle();
		// SelectPopup lists the years from FileUtils.getYears and returns the chosen one.
		bundle.putStringArray( SelectPopup.DISPLAY_ARRAY, FileUtils.getYears() );
		it.putExtras( bundle );
		this.startActivityForResult( it, SELECT_YEAR );
	}

	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) 
	{
        String s = "";
        
		if ( ( VehicleInfoFormActivity.MAKE_SELECTION == (requestCode) )  && ( RESULT_OK == resultCode) ) 
        {
        	// The chosen make comes back under MAKE_SELECTED; null data yields empty text.
        	s = null != data ? data.getStringExtra(MAKE_SELECTED) : "";
        	EManufacturer.setText( s );
        }
		else if ( ( VehicleInfoFormActivity.SELECT_YEAR == (requestCode) )  && ( RESULT_OK == resultCode) ) 
        {
        	s = null != data ? data.getStringExtra( SelectPopup.ITEM_STR_SELECTED ) : "";
        	EYear.setText( s );
        	// Keeps the soft keyboard hidden after a year is picked.
        	getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        }
	}

	
	public Submission.User fetch()
	{
		Submission.User user = new Submission.User();

		user.name = EName.getText().toString();
		user.manufacturer = EManufacturer.getText().toString();
		user.model = EModel.getText().toString();
		user.year = EYear.getText().toString();

		// Name may be empty, but manufacturer, model and year are required; null tells
		// BValidateClick to show the form error.
		if ( true == user.manufacturer.isEmpty() ||
				true == user.model.isEmpty() ||
				true == user.year.isEmpty()
			)
			return null;

		return user;
	}

	@Override
	public void OnRequestSuccess(String aResponseStr) 
	{
		// Skips the result screen when the callback arrives after this activity is destroyed.
		if ( true != mDestroyed )
		{
			// Closes the progress screen through its static reference before showing the result.
			if( null != ProgressActivity.mProgActivity )
			{
				ProgressActivity.mProgActivity.finish();
			}

			Intent it = new Intent(this, SubmitDoneActivity.class);
			it.putExtra( SubmitDoneActivity.SUBMITRESULT, this.getString(R.string.STR_UPLOAD_SUCCEED) );
			this.startActivity(it);
		}
	}
	

	@Override
	public void OnRequestFail() 
	{
		if ( true != mDestroyed )
		{
			if( null != ProgressActivity.mProgActivity )
			{
				ProgressActivity.mProgActivity.finish();
			}

			Intent it = new Intent(this, SubmitDoneActivity.class);
			it.putExtra( SubmitDoneActivity.SUBMITRESULT, this.getString(R.string.STR_UPLOAD_FAILED) );
			this.startActivity(it);
		}
	}

	
	public void BValidateClick( View v ) 
	{
		Submission.User user = fetch();

		if ( null != user  )
		{
			// User and pictures must be set before sendData; mSubmission is created in
			// StepActivity.onCreate.
			StepActivity.mSubmission.setUser(user);
			StepActivity.mSubmission.setPictures(StepActivity.mPictures);
			StepActivity.mSubmission.sendData( this );

			Intent it = new Intent(this, ProgressActivity.class);
			it.putExtra("argText", this.getString(R.string.STR_IMG_PLEASE_WAIT));
			it.putExtra("argProgMax", -1);
			this.startActivity(it);
		}
		else
		{
			DLG.DisplayMsg(DLG.AllocAndInit( VehicleInfoFormActivity.this ), VehicleInfoFormActivity.this.getString(R.string.STR_IMPORTANT_NOTICE), VehicleInfoFormActivity.this.getString(R.string.STR_FORM_INCORRECT) );
		}
	}
	
	
	public void BCloseClick( View v ) 
	{
        Intent it = new Intent(this, MainActivity.class);
		// Clearing the task drops the form and photo screens from the back stack.
		it.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        this.startActivity(it);
	}

}
