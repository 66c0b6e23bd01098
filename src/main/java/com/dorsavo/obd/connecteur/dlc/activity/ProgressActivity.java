/*
 * Shows a wait screen with a status text and an optional horizontal progress bar, set up from the
 * "argText" and "argProgMax" intent extras. onCreate puts the instance and the bar in static
 * fields. Other code uses them to change the status, move the bar through CBK_UpdateProgress and
 * close the screen with CBK_dismiss. These calls depend on onCreate having run.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.STR;

public class ProgressActivity extends Activity
{
	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static Activity mProgActivity;

	private TextView mText;
	private static ProgressBar mHorizontalBar;

	public static final int NO_PROGRESS_DISPLAYED = -1;

	

	    @Override
	   public void onCreate(Bundle savedInstanceState)
	   {
	      super.onCreate(savedInstanceState);
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.progress);

	      mProgActivity = this;

	      mText = findViewById(R.id.tConnect);

	      mHorizontalBar = findViewById(R.id.pbStep);

	      Intent intent = getIntent();
	      String text = intent.getStringExtra("argText");
	      // Without "argProgMax", the default of -1 hides the bar with GONE. Any other value, 0
	      // included, shows the bar starting at 0 with that value as its maximum.
	      int progMax = intent.getIntExtra("argProgMax", NO_PROGRESS_DISPLAYED); 

	      // UI updates
	      if ((null == text) || (0 == STR.GetLength(text)))
	      {
	         mText.setText(getString(R.string.STR_IMG_PLEASE_WAIT));
	      }
	      else
	      {
	         mText.setText(text);
	      }

	      if (NO_PROGRESS_DISPLAYED != progMax)
	      {
	         mHorizontalBar.setProgress(0);
	         mHorizontalBar.setMax(progMax);
	         mHorizontalBar.setVisibility(View.VISIBLE);
	      }
	      else
	      {
	         mHorizontalBar.setVisibility(View.GONE);
	      }
	   }

	   @Override
	   public void onStart()
	   {
	      super.onStart();
	   }

	   @Override
	   public void onStop()
	   {
	      super.onStop();
	   }

	   public void CBK_setStatus(final String status)
	   {
	         mText.setText(status);
	   }

	   /**
	    * Being static, this updates whichever bar the latest onCreate stored.
	    */
	   public static void CBK_UpdateProgress(int progress)
	   {
	      mHorizontalBar.setProgress(progress);
	   }
	   
	   public void CBK_dismiss()
	   {
	      finish();
	   }
}
