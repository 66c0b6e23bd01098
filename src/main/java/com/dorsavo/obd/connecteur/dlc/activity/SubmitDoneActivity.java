/*
 * Shows the upload result text passed in by the caller and offers two exits: a shop page in the
 * browser, chosen by the app's language, or a return to MainActivity that clears the task.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.OSL;
import com.dorsavo.obd.connecteur.dlc.lib.STR;

public class SubmitDoneActivity extends Activity {

	/**
	 * Extra key for the status text, set by VehicleInfoFormActivity to the success or failure
	 * string.
	 */
	public static final String SUBMITRESULT = "SUBMITRESULT";
	
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
    	
        super.onCreate( savedInstanceState );
        
    	getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

    	setContentView( R.layout.activity_submit_done );
    	
        Intent it = getIntent();

        if( null != it )
        {
        	Bundle bun = it.getExtras();
        	TextView statusView = findViewById(R.id.LSubmitStatus);
        	statusView.setText( bun.getString(SubmitDoneActivity.SUBMITRESULT) );
        }
    }
    
    public void BViewOffersClick( View v )
    {
    	String langStr = "en";
    	// STR_ISO_639_CODE comes from the current resources; "fr", in any case, picks the French
    	// page and any other code the default page.
    	if( 0 == 
    			STR.CompareIC
    			(
    				"fr", 
    				SubmitDoneActivity.this.getString(R.string.STR_ISO_639_CODE)
    			)
    		)
    	{
    		langStr = "fr";
    	}
    	
    	String url = (0 == "fr".compareToIgnoreCase(langStr)) ?
        			"https://www.shop-fr.example/#utm_source=app-connecteur&utm_medium=android&utm_campaign=voir-offre" :
        			"https://www.shop.example/#utm_source=app-connecteur&utm_medium=android&utm_campaign=voir-offre";
    	
		OSL.StartInternetBrowserWithUrl(url, SubmitDoneActivity.this);
    }

    public void BBackHomeClick( View v )
    {
        Intent it = new Intent(this, MainActivity.class);
		// Clearing the task removes this flow from the back stack, so Back on the home screen does
		// not return here.
		it.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        this.startActivity(it);
    }

}
