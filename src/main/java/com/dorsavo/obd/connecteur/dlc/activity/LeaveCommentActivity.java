/*
 * Shows a captured photo and collects a comment that is handed back to the calling screen.
 * onCreate loads the picture named in the PICTURENAME extra from FileUtils.getFolder, and tapping
 * the comment label toggles a CommentBottomSheet. The Next button finishes with RESULT_OK and the
 * text in the PICTURECOMMENT extra, read through GetComment from the same sheet instance. The Redo
 * button finishes with RESULT_CANCELED.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.fragment.CommentBottomSheet;
import com.dorsavo.obd.connecteur.dlc.utils.FileUtils;

import java.io.File;

public class LeaveCommentActivity extends AppCompatActivity 
{
	// *****************
	// *** CONSTANTS ***
	// *****************

	public final static String OBD_PICTURE_COMMENT = "PICTURECOMMENT";
	/**
	 * Intent extra key for the picture's file name, resolved relative to
	 * FileUtils.getFolder(this).
	 */
	public final static String OBD_PICTURE_NAME = "PICTURENAME";
	
	
	// ***********************************
	// *** PRIVATE/PROTECTED ATTRIBUTE **
	// ***********************************

	private boolean
		mIsExpanded = false;
	/**
	 * Created lazily on the first toggle and then reused; it stays null until the comment label is
	 * tapped.
	 */
	private CommentBottomSheet 
		mCommentBottomSheet = null;
	
	
	// *************************
	// *** CONSTRUCTOR/DTOR  ***
	// *************************

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_leave_comment);

		ImageView photo = findViewById(R.id.IPhoto);
        Intent intent = getIntent();
        if (intent != null)
		{
        	Bundle extras = intent.getExtras();
        	String picture = extras.getString(OBD_PICTURE_NAME);
        	try
        	{
	    		File filename = new File(FileUtils.getFolder(this), picture);
	    		// A missing file, or any exception while building the path or decoding, hides the
	    		// photo with INVISIBLE, which keeps its space in the layout.
	    		if (filename.exists())
	    		{
		    		Bitmap bm = BitmapFactory.decodeFile(filename.getAbsolutePath());
		    		photo.setImageBitmap(bm);
		    		photo.setVisibility(View.VISIBLE);
	    		}
	    		else
	    			photo.setVisibility(View.INVISIBLE);
        	}
	    	catch (Exception e) 
			{
				photo.setVisibility(View.INVISIBLE);
	    	}
		}
        else
			photo.setVisibility(View.INVISIBLE);
        
        findViewById(R.id.LComment).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DisplayLeaveCommentSheet();
			}
		});
	}

	
	/**
	 * Each call toggles the sheet between shown and dismissed. The same instance is reused;
	 * mIsExpanded tracks the calls made through this method, and a sheet closed by a swipe or
	 * back counts as closed.
	 */
	public void DisplayLeaveCommentSheet()
	{
		if (null == mCommentBottomSheet)
		{
			mCommentBottomSheet = new CommentBottomSheet();
		}
		
		// Example: the sheet is shown here (flag true), then swiped away. isAdded is now false, so
		// the next tap shows the sheet again instead of calling dismiss on a sheet that is no
		// longer attached.
		if (false == mIsExpanded || !mCommentBottomSheet.isAdded())
		{
			mIsExpanded = true;
			mCommentBottomSheet.show(getSupportFragmentManager(), mCommentBottomSheet.getTag());
		}
		else
		{
			mIsExpanded = false;
			mCommentBottomSheet.dismiss();
		}
	}
	
	
	/**
	 * Returns an empty string when the sheet was never created, so a user who never tapped the
	 * comment label sends an empty comment.
	 */
	private String GetComment()
	{
		if (null == mCommentBottomSheet)
		{
			return "";
		}
		else
			return mCommentBottomSheet.getCommentEntered();
	}
	
	// *******************************
	// *** OVERRIDE/INTERFACE  ...  ***
	// *******************************

	public void BNextClick(View buttonView)
	{
		Intent resultIntent = new Intent();
		resultIntent.putExtra(OBD_PICTURE_COMMENT, GetComment());
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	
	/**
	 * An empty result intent goes with RESULT_CANCELED, so the caller gets no comment back.
	 */
	public void BRedoClick(View buttonView) 
	{
		Intent resultIntent = new Intent();
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}
}
