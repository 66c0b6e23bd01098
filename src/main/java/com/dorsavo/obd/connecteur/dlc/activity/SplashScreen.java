/*
 * Shows a looping progress bar while the app's data is fetched, then opens MainActivity. onCreate
 * starts a 100 ms timer that advances the bar and starts the fetch with this activity as the
 * callback. A "ko" result or a failure sets MainActivity.mNoInternet. Both paths end in
 * splashhandler, which stops the timer and switches screens. On success the splash stays up for at
 * least wait milliseconds from creation.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.DLG;
import com.dorsavo.obd.connecteur.dlc.model.Data;
import com.dorsavo.obd.connecteur.dlc.model.OnRequestEnd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends FragmentActivity implements OnRequestEnd
{
	private Timer mTimer;
	private static ProgressBar mHorizontalBar;
	long time=0;
	/**
	 * Minimum splash time in milliseconds, measured from time, which onCreate records.
	 */
	int wait=3000;
	private int mProgress=0;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);
		time=System.currentTimeMillis();
		mHorizontalBar = findViewById(R.id.pbDownload);
        mHorizontalBar.setProgress(0);
        mHorizontalBar.setMax(100);
        mTimer = new Timer();
        mProgress=0;
        // Ticks every 100 ms from now on; with the bar's maximum at 100, one sweep takes about 10
        // seconds.
        mTimer.scheduleAtFixedRate(new UpdateProgress(),0,100);
		
		Data.create(this).fetchAllData(this);
	}

	@Override
	public void OnRequestSuccess(String result)
	{
		if(result.equals("ko"))
		{
			MainActivity.mNoInternet=true;
		}
		long now=System.currentTimeMillis();
		// Delays the switch until wait has passed since creation; e.g. a fetch ending after 1200
		// ms waits 1800 ms more, and one ending after 4000 ms gives -1000, clamped to 0.
		long remaining=(time+wait-now);
		if (remaining<0)
		{
			remaining=0;
		}
		new Handler().postDelayed(new splashhandler(), remaining);
	}
	
	class splashhandler implements Runnable
	{
	    public void run()
	    {
	        // Stops the progress ticks before leaving; the null check allows a run after the timer
	        // was already stopped.
	        if(mTimer!=null)
	        {
	        	mTimer.cancel();
	        	mTimer=null;
	        }
	        startActivity(new Intent(getApplication(), MainActivity.class));
	        SplashScreen.this.finish();
	    }
	}
	
	@Override
	public void OnRequestFail() 
	{
		MainActivity.mNoInternet=true;
		// The dialog is skipped if the activity is already finishing, and the timer is stopped
		// instead. Pressing OK still continues to the main screen.
		if(!isFinishing())
		{
            DLG.AllocAndInit(this).setMessage(getResources().getString(R.string.STR_OBD_CONN_NO_DATA))
    		   .setCancelable(false)
    		   .setPositiveButton(R.string.STR_GUI_OK, 
    				   new DialogInterface.OnClickListener()
    				   {
    					   public void onClick(DialogInterface dialog, int id)
    					   { 
    						   // Leaving happens only when OK is pressed, with no extra delay.
    						   new Handler().postDelayed(new splashhandler(), 0);
    					   }
    		   })
    		   .show();
		}
		else if(mTimer!=null)
		{
			mTimer.cancel();
			mTimer=null;
		}
	}
	
	class UpdateProgress extends TimerTask
	{
		@Override
		public void run()
		{
			// Wraps from 99 back to 0, so the bar loops and never shows completion.
			mProgress=(mProgress+1)%100;
			mHorizontalBar.setProgress(mProgress);
		}
	}
}
