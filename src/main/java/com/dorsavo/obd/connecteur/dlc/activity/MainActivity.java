/*
 * Runs the home screen. On creation it checks the MAD module, records the release to decide
 * whether the rating prompt may return, clears the last-used vehicles when the day changes,
 * creates the Data store and may ask for a rating. The select-car button requires acceptance of
 * the current terms before it starts SelectMakeModelActivity. If the last request reported no
 * internet, it refetches data instead. The static mNoInternet flag is set by the OnRequestEnd
 * callbacks and read in onResume and on the select-car click.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.DLG;
import com.dorsavo.obd.connecteur.dlc.lib.MAD;
import com.dorsavo.obd.connecteur.dlc.lib.OSL;
import com.dorsavo.obd.connecteur.dlc.lib.SET;
import com.dorsavo.obd.connecteur.dlc.lib.STR;
import com.dorsavo.obd.connecteur.dlc.model.Data;
import com.dorsavo.obd.connecteur.dlc.model.OnRequestEnd;
import com.dorsavo.obd.connecteur.dlc.model.Submission;
import com.dorsavo.obd.connecteur.dlc.widget.CustomRegularTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements OnRequestEnd 
{
	// ***********************************
	// *** PRIVATE/PROTECTED ATTRIBUTE **
	// ***********************************
	Data 
		mDB = null;
	/**
	 * Static, so the value outlives a recreated activity and is shared by every instance; it stays
	 * false until a request callback sets it.
	 */
	public static boolean 
		mNoInternet;
	
	
	
	// *************************
	// *** CONSTRUCTOR/DTOR  ***
	// *************************

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

		// A failed MAD.InitialCheck only shows a notice; startup continues either way.
		if (MAD.InitialCheck())
		{
		    // empty
		}
		else
		{
			DLG.DisplayMsg(DLG.AllocAndInit(this), 
					getString(R.string.STR_IMPORTANT_NOTICE), 
					"Error in MAD module");
		}
		
		CheckUpdateOfTheSoftware();

		// Reset the last used vehicles on a new day
		String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
		// Dates are compared as "dd-MM-yyyy" strings, so any stored date that differs, earlier or
		// later, clears both stored vehicles and records today.
		if (0 != STR.Compare(currentDate, SET.GetLastUsageDate(this)))
		{
			SET.SetLastUsageVeh1(this, "");
			SET.SetLastUsageVeh2(this, "");
			SET.SetLastUsageDate(this, currentDate);
		}
		if (true == OSL.isRTL())
		{
			TextView title = findViewById(R.id.LTitle2);
			title.setText("\u200F" + title.getText()); /* U+200F MARK RIGHT-TO-LEFT */
		}
		
		// Created here because onResume, which runs after onCreate, may call fetchAllData on it.
		mDB = Data.create(this);

		Button buttonTemp = findViewById(R.id.BSelectCar);
		buttonTemp.setTypeface(CustomRegularTextView.getFont());
		// Only an exact "ru" language code changes the button text size, to 18 scaled pixels.
		if (0 == STR.Compare("ru", getString(R.string.STR_ISO_639_CODE)))
		{
			buttonTemp.setTextSize(18);
		}

        PromptRateAppWithConditions();
	}
	
	
	protected void onResume() 
	{
        super.onResume();

		// Each return to the screen retries the data fetch while the last request failed, then
		// sends any pending submissions.
		if (true == MainActivity.mNoInternet)
		{
			mDB.fetchAllData(this);
		}
		
		new Submission(this).sendPending();
    }


	
	// **********************
	// *** METHODS  ... ***
	// **********************
	private void CheckUpdateOfTheSoftware()
	{
		// Releases are compared by removing the dots and parsing the digits as one integer:
		// "2.17.1017" becomes 2171017. A previous "2.16.999" becomes 216999, which is smaller, so
		// the do-not-ask flag is cleared and the rating prompt may appear again.
		final String CURRENT_RELEASE = "2.17.1017";
		
		String curReleaseCmp = CURRENT_RELEASE;
		String prevRelease = SET.GetLastRelease(this);
		// An empty stored release, as on a first run, skips the comparison and only stores the
		// current value.
		if (0 != prevRelease.length())
		{
			if (0 != STR.Compare(CURRENT_RELEASE, prevRelease))
			{
				curReleaseCmp = STR.DeleteOccurrences(CURRENT_RELEASE, ".");
				int curReleaseInt = STR.ParseInt(curReleaseCmp);
				String prevReleaseCmp = STR.DeleteOccurrences(prevRelease, ".");
				int prevReleaseInt = STR.ParseInt(prevReleaseCmp);
				if (curReleaseInt > prevReleaseInt)
				{
					SET.SetReviewDoNotAskAgain(this, false);
				}
			}
		}
		// After an upgrade the stored value is the dot-free form, such as "2171017". On the next
		// start it differs from the dotted string, both parse to the same integer, the flag is
		// left alone, and the dotted form is stored.
		SET.SetLastRelease(this, curReleaseCmp);
	}
	
	
	private void PromptRateAppWithConditions()
	{
		// The prompt needs the flag cleared and at least two make selections started. The flag is
		// set before the dialog shows, so any answer suppresses the prompt until a newer release
		// clears it.
		if (false == SET.GetReviewDoNotAskAgain(this) &&
			2 <= SET.GetStatsMakeSelection(this))
		{
			SET.SetReviewDoNotAskAgain(this, true);
			AlertDialog.Builder alertDialogBuilder = DLG.AllocAndInit(this);
			alertDialogBuilder.setIcon(R.drawable.appicon);
			alertDialogBuilder.setTitle(R.string.STR_DO_YOU_LIKE_APP)
				.setCancelable(false)
				.setNegativeButton(R.string.STR_GUI_NO, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int id) 
					{
						dialog.cancel();
						ShowRateHelpUs();
					}
				})
				.setPositiveButton(R.string.STR_GUI_YES, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int id) 
					{
						dialog.cancel();
						ShowRateAppWithSdk();
					}
				});
			alertDialogBuilder.show();
		}
	}


	private void ShowRateAppWithSdk()
	{
		ReviewManager manager = ReviewManagerFactory.create(this);
		
		// The review request is asynchronous; if its task fails, nothing is shown.
		Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> 
        {
            if (task.isSuccessful()) 
            {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> 
                {
                    // The flow has finished; its result is not used.
                });
            } 
        });
	}
	
	
	private void ShowRateHelpUs()
	{
		AlertDialog.Builder alertDialogBuilder = DLG.AllocAndInit(this);
		alertDialogBuilder.setIcon(R.drawable.appicon);
		alertDialogBuilder.setMessage(R.string.STR_HELP_US_IMPROVE_APP)
			.setTitle(R.string.STR_APP_NAME_OBD_CONN)
			.setCancelable(false)
			.setNegativeButton(R.string.STR_GUI_NO, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
				}
			})
			.setPositiveButton(R.string.STR_GUI_YES, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
					ShowFeedBackEmail();
				}
			});
		alertDialogBuilder.show();
	}

	
    public void ShowFeedBackEmail()
    {
    	final String EMAIL = "support@vendor.example";
		
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri
				.fromParts("mailto", EMAIL, null)), getResources().getString(
				R.string.STR_SEND_EMAIL)));
    }
    
    
	// *******************************
	// *** OVERRIDE/INTERFACE  ...  ***
	// *******************************

	public void BSelectCarClick(View buttonView)
	{
		int accepted = SET.GetCguAcceptedVersion(this);
		
		// Acceptance of the terms is stored as LAST_CGU_VERSION. Any other stored value shows the
		// dialog.
		if (SET.LAST_CGU_VERSION != accepted)
		{
			AlertDialog.Builder alertDialogBuilder =
		            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
			alertDialogBuilder.setTitle(R.string.STR_CGU_TITLE);
			alertDialogBuilder.setMessage(R.string.STR_CGU_TEXT_OBD_CONNECTOR);
			alertDialogBuilder.setNegativeButton(getString(R.string.STR_GUI_CANCEL), 
		                new DialogInterface.OnClickListener() 
		                {
		                    public void onClick(DialogInterface dialog, int which) 
		                    {
		                        // do nothing
		                    }
		                });
			alertDialogBuilder.setNeutralButton(getString(R.string.STR_DISPLAY_CGU), 
		                new DialogInterface.OnClickListener() 
		                {
			                    public void onClick(DialogInterface dialog, int which) 
			                    {
			                    	String url = "https://www.vendor.example/cgu/cgu-app-connector.php";
			                    	if (0 == STR.CompareIC("fr", getString(R.string.STR_ISO_639_CODE)))
			                    	{
			                    		url = "https://www.vendor-fr.example/cgu/cgu-app-connecteur.php";
			                    	}
			                    	try
			    					{
			    						startActivity(new Intent(Intent.ACTION_VIEW,
			    								Uri.parse(url)));
			    					}
			    					catch (Exception e)
			    					{
			    						// couldn't launch browser
			    					}
			                    }
			                });
			alertDialogBuilder.setPositiveButton(getString(R.string.STR_ACCEPT),  
		                new DialogInterface.OnClickListener() 
		                {
		                    public void onClick(DialogInterface dialog, int which) 
		                    {
		                    	// Accepting stores the current terms version so later clicks skip
		                    	// this dialog, then goes straight to selection without checking
		                    	// mNoInternet.
		                    	SET.SetCguAcceptedVersion(MainActivity.this, SET.LAST_CGU_VERSION);
		                    	BStartMakeSelection();
		                    }
		                });
			alertDialogBuilder.show(); 
		}
		else if (true == MainActivity.mNoInternet)
		{
			mDB.fetchAllData(this);
			DLG.DisplayMsg(DLG.AllocAndInit(this), 
					getString(R.string.STR_IMPORTANT_NOTICE), 
					getString(R.string.STR_OBD_CONN_NO_DATA));
		}
		else
		{
			BStartMakeSelection();
		}
	}


	public void BStartMakeSelection()
	{
		// This counter feeds the threshold of 2 used by PromptRateAppWithConditions.
		SET.SetStatsMakeSelection(this, 1 + SET.GetStatsMakeSelection(this));

		Intent intent = new Intent(this, SelectMakeModelActivity.class);
		// Opens the selection in make mode with nothing preselected: an empty make name and index
		// 0.
		intent.putExtra(SelectMakeModelActivity.IS_MAKE, true);
		intent.putExtra(SelectMakeModelActivity.IS_SELECTION, true);
		intent.putExtra(SelectMakeModelActivity.MAKE_STR_SELECTED, "");
		intent.putExtra(SelectMakeModelActivity.MAKE_IDX_SELECTED, 0);
		startActivity(intent);
	}
	
	
	public void BAboutClick(View buttonView)
	{
		startActivity(new Intent(this, AboutActivity.class));
		}
	
	
	@Override
	public void OnRequestSuccess(String result)
	{
		// Only a result of exactly "ko" marks no internet; any other string, including an empty
		// one, clears the flag.
		if (result.equals("ko"))
			mNoInternet = true;
		else
			mNoInternet = false;
	}

	
	@Override
	public void OnRequestFail()
	{
		mNoInternet = true;
	}

}
