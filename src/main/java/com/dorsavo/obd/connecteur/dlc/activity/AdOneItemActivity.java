/*
 * Shows a fullscreen ad that alternates between two screens on successive launches and closes
 * itself after six seconds. onCreate reads the index stored through SET and writes the next index
 * back. For index 1 it replaces the layout's picture and texts with the second ad; other values
 * keep the layout defaults. The learn-more click reads the same index to open either the shop link
 * from GetShopLink or a store page link.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.OSL;
import com.dorsavo.obd.connecteur.dlc.lib.SET;
import com.dorsavo.obd.connecteur.dlc.lib.STR;

public class AdOneItemActivity extends FragmentActivity
{

	// ***********************************
	// *** PRIVATE/PROTECTED ATTRIBUTE **
	// ***********************************
	
	private int mCurAnnonceIdx;
	
	/**
	 * Number of ad screens that the stored index cycles through.
	 */
	private static final int ANNONCE_NB_OF_SCREEN = 2;
	
	

	// *************************
	// *** CONSTRUCTOR/DTOR  ***
	// *************************



	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_adoneitem);

		// Show the stored ad and store the next one for the following display
		mCurAnnonceIdx = SET.GetLastAnnonceIdx(this);
		// The next index is saved before display, so the following launch shows the other ad even
		// if this one is closed at once. With 2 screens, a stored 0 becomes 1 and a stored 1 wraps
		// to 0.
		SET.SetLastAnnonceIdx(this, (mCurAnnonceIdx + 1) % ANNONCE_NB_OF_SCREEN);
		if (1 == mCurAnnonceIdx)
		{
			((ImageView)findViewById(R.id.IPicture)).setImageResource(R.drawable.annonce2);
			((TextView)findViewById(R.id.LTitle)).setText("EOBD-Facile");
			((TextView)findViewById(R.id.LDetail)).setText(getString(R.string.STR_EOBD_FACILE_ADS));
			((Button)findViewById(R.id.BLearnMore)).setText(getString(R.string.STR_DOWNLOAD));
		}
		

        // After 6000 ms the same path as the close button runs; null is passed because BCloseClick
        // does not use its view. The posted runnable is not removed when the screen is closed
        // earlier.
        new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				BCloseClick(null);
			}
		}, 6000);
	}

	
	
	// *******************************
	// *** OVERRIDE/INTERFACE  ...  ***
	// *******************************
	
	public void BCloseClick(View buttonView)
	{
		finish(); 
	}


	public void BLearnMoreClick(View buttonView)
	{
		// Index 0 opens the localized shop link through OSL. Any other index opens the store link
		// from the string resources, and a failed launch is ignored.
		if (0 == mCurAnnonceIdx)
		{
			OSL.StartInternetBrowserWithUrl(GetShopLink(this), this);
		}
		else
		{
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.STR_GOOGLE_PLAY_EOBD_FACILE_LINK))));
			}
			catch (Exception e)
			{
				// couldn't launch browser
			    return;
			}
		}
	}
	
	
	/**
	 * Picks a shop URL from the language code resource: "fr" and "de" (compared with CompareIC)
	 * give localized pages, and any other code gives the default page. Being static, it can be
	 * reused from any screen that has a Context.
	 */
	public static String GetShopLink(Context context)
	{
		String url = "https://www.shop.example/obd2-scanner-pack-a63.html#utm_source=app-connecteur&utm_medium=android&utm_campaign=img-klavkarr";
		if (0 == STR.CompareIC("fr", context.getString(R.string.STR_ISO_639_CODE)))
		{
			url = "https://www.shop-fr.example/elm327-logiciel-diagnostic-a57.html#utm_source=app-connecteur&utm_medium=android&utm_campaign=img-klavkarr";
		}
		else if (0 == STR.CompareIC("de", context.getString(R.string.STR_ISO_639_CODE)))
		{
			url = "https://www.shop-de.example/shop/elm327-diagnose-gerat-a70.html#utm_source=app-connecteur&utm_medium=android&utm_campaign=img-klavkarr";
		}
		return url;
	}

}
