/*
 * Shows a fullscreen about screen and handles its three buttons. It sets the installed version
 * name and a company label, then answers clicks by offering a support email, opening a localized
 * shop page in a browser, or closing. If the package lookup fails, the version text stays as the
 * layout defines it.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.OSL;
import com.dorsavo.obd.connecteur.dlc.lib.STR;

public class AboutActivity  extends Activity
{
	// *****************
	// *** CONSTANTS ***
	// *****************

	public static final String EMAIL = "support@vendor.example";

	

	// *************************
	// *** CONSTRUCTOR/DTOR  ***
	// *************************

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about);
        try 
        {
        	// The version comes from the installed package info, so it shows what the system
        	// reports for this build.
        	String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    		TextView versionText = findViewById(R.id.LVersion);
    		versionText.setText(getResources().getString(R.string.STR_SOFTWARE_VERSION) + " " + versionName);
		} 
        catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
        
        TextView companyName = findViewById(R.id.LCompanyName);
        companyName.setText("EXAMPLE COMPANY");
        // In a right-to-left locale the mark is prefixed so the Latin company name is laid out as
        // a right-to-left paragraph, matching the rest of the screen.
        if (true == OSL.isRTL())
        {
			companyName.setText("\u200F" + companyName.getText()); /* U+200F MARK RIGHT-TO-LEFT */
        }
	}

	
	// *******************************
	// *** OVERRIDE/INTERFACE  ...  ***
	// *******************************

	public void BContactUsClick(View buttonView) 
	{
		// ACTION_SENDTO with a mailto URI limits the choice to apps that handle email addresses;
		// the chooser asks the user which one to use each time.
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri
				.fromParts("mailto", EMAIL, null)), getResources().getString(
				R.string.STR_SEND_EMAIL)));
	}


	public void BWebSiteClick(View buttonView)
	{
		String url = "https://www.shop.example/#utm_source=app-connecteur&utm_medium=android&utm_campaign=a-propos";
		// The language code resource picks the site: a CompareIC result of 0 counts as a match, so
		// "fr" gives the French page, "de" the German one, and any other code keeps the default
		// URL.
		if (0 == STR.CompareIC("fr", getString(R.string.STR_ISO_639_CODE)))
		{
			url = "https://www.shop-fr.example/#utm_source=app-connecteur&utm_medium=android&utm_campaign=a-propos";
		}
		else if (0 == STR.CompareIC("de", getString(R.string.STR_ISO_639_CODE)))
		{
			url = "https://www.shop-de.example/shop/#utm_source=app-connecteur&utm_medium=android&utm_campaign=a-propos";
		}
		
		// Any failure to start the view intent, such as no browser being installed, is swallowed,
		// so the click then does nothing.
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
		}
		catch (Exception e)
		{
			// couldn't launch browser
		    return;
		}
	}
	
	
	public void BCloseClick(View buttonView) 
	{
		finish();
	}
}
