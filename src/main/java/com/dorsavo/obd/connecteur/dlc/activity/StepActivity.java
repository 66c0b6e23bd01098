/*
 * Walks the user through a fixed series of photo steps, showing each step's title, instructions
 * and reference image in one CameraSimpleFragment. Each step launches the system camera into a
 * file in the app folder, shrinks the result to a JPEG of at most 600x600, then opens
 * LeaveCommentActivity for a comment. A confirmed comment appends the picture to the static
 * mPictures and mSubmission and advances the step; after the third confirmation
 * VehicleInfoFormActivity takes over and reads those static fields. Calls run TakePicture, camera
 * result, OnPictureReceive, comment result, OnCommentConfirm, and the step state is saved so a
 * recreated activity resumes.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.fragment.CameraSimpleFragment;
import com.dorsavo.obd.connecteur.dlc.lib.DLG;
import com.dorsavo.obd.connecteur.dlc.lib.STR;
import com.dorsavo.obd.connecteur.dlc.model.Data;
import com.dorsavo.obd.connecteur.dlc.model.Submission;
import com.dorsavo.obd.connecteur.dlc.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class StepActivity extends FragmentActivity {

    /**
     * Bounds applied to the saved photo in OnPictureReceive; JPEG_QUALITY is the 0-100 quality
     * passed to Bitmap.compress.
     */
    public static final int MAX_WIDTH = 600;
    public static final int MAX_HEIGHT = 600;
    public static final int JPEG_QUALITY = 70;

    /**
     * The two request codes tell onActivityResult whether a camera result or a comment result came
     * back.
     */
    protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 49;
    private static final int REQUEST_LEAVE_COMMENT = 51;

    /**
     * Static so VehicleInfoFormActivity can read the submission and pictures after this screen.
     * Each contribution starts a new picture list.
     */
    public static Submission mSubmission = null;
    public static ArrayList<Data.Picture> mPictures = new ArrayList<Data.Picture>();

    /**
     * Zero-based current step, equal to the number of confirmed pictures; it indexes the three
     * resource arrays.
     */
    private int mPictureIndex = 0;
    private CameraSimpleFragment mFragment = null;

    
    /**
     * Path of the full-size camera file, set before the camera starts and read when it returns; it
     * is saved in the instance state because the activity may be recreated while the camera is
     * open.
     */
    private String pictureUriPath = "";
    
    boolean destroyed = false;
    
    Resources mResources = null;
    String mInstructionsTitle[] = null;
    String mInstructions[] = null;
    String mImageNameList[] = null;
    /**
     * Name of the shrunken copy for the current step, paired with its comment in OnCommentConfirm.
     */
    String mLastPicture = "";

	Data mData = null;
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
    	getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
    	
        this.setContentView(R.layout.activity_camera);
        
        mData = Data.create( this );

        // Both are replaced on every creation, so the restore branch below must add the saved
        // pictures back to each of them.
        mSubmission = new Submission( this );
        mPictures = new ArrayList<Data.Picture>();
        
        mResources = getResources();
        
        mInstructionsTitle = mResources.getStringArray( R.array.instructions_title );
        mImageNameList = mResources.getStringArray( R.array.image_name );
        mInstructions = mResources.getStringArray( R.array.image_legend );
        
        // Runs sendPending on a separate Submission instance, leaving mSubmission untouched.
        new Submission( this ).sendPending();

        // A recreated activity takes back its step, its photos and the camera's file, then
        // shows that step in place of the blank fragment the framework restored.
        if (null!=savedInstanceState) {
        	pictureUriPath = savedInstanceState.getString( "PICTUREURIPATH" );
        	mLastPicture = savedInstanceState.getString( "PICTURENAME" );
        	ArrayList<String> names = savedInstanceState.getStringArrayList( "PICTURES" );
        	ArrayList<String> comments = savedInstanceState.getStringArrayList( "COMMENTS" );
        	// Names and comments were saved as parallel lists in the same order, so index i pairs
        	// a file with its comment.
        	for ( int i = 0; i < names.size(); i++ ) {
        		mPictures.add( new Data.Picture( names.get( i ), comments.get( i ) ) );
        		mSubmission.addPicture( names.get( i ), comments.get( i ) );
        	}
        	// Each confirmed step added one picture, so the count is the current step.
        	mPictureIndex = mPictures.size();
        }
        displayFragment();

    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> comments = new ArrayList<String>();
        for ( Data.Picture picture : mPictures ) {
        	names.add( picture.url );
        	comments.add( picture.comment );
        }
        outState.putString( "PICTUREURIPATH", pictureUriPath );
        outState.putString( "PICTURENAME", mLastPicture );
        outState.putStringArrayList( "PICTURES", names );
        outState.putStringArrayList( "COMMENTS", comments );
    }
    
	void TakePicture()
    {
    	StartTakePicture();
    }
	
    void StartTakePicture()
    {
        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

        // The return value is ignored here; the target path is built from getFolderPath.
        FileUtils.getFolder( StepActivity.this );
        
        // A timestamped name gives each capture its own file.
        pictureUriPath = STR.AppendPathComponent
        (
        		FileUtils.getFolderPath( StepActivity.this ),
        		"fname_" + String.valueOf( System.currentTimeMillis() ) + ".jpg"
        );

        // The camera app writes through a content URI; the authority must match the FileProvider
        // declared for this package.
        Uri uri = FileProvider.getUriForFile
        ( 
        		this, 
        		getApplicationContext().getPackageName() + ".provider",
        		new File( pictureUriPath )
        );
        
        intent.putExtra( MediaStore.EXTRA_OUTPUT, uri );
        startActivityForResult( intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE );
    }
    
    /**
     * Builds the current step, step 1 unless the activity was recreated. Later steps update this
     * same fragment in OnCommentConfirm.
     */
    CameraSimpleFragment newFragment()
    {
    	// On a fresh start this is 0; after a restore with one picture it is 1, so the screen
    	// reads step 2 and uses the second entry of each array.
    	int sequence = mPictureIndex;
    	
        CameraSimpleFragment fragment = new CameraSimpleFragment();

        // The XXX placeholder in STR_STEP_XXX becomes the one-based step number.
        fragment.setStep( STR.ReplaceOccurrences( getString( R.string.STR_STEP_XXX ), "XXX", STR.FromInt( sequence + 1 ) ) );
        fragment.setTitle( mInstructionsTitle[sequence] );
        
        fragment.setImage( mImageNameList[sequence] );
        fragment.setText( mInstructions[sequence] );

        fragment.setDataVisibility( View.VISIBLE );
        
        fragment.setActivity( this );
                
        fragment.setOnConfirmListener( new OnClickListener() 
        	{
	            @Override
	            public void onClick( View v ) 
	            {
	            	TakePicture();
	            }
	    	}
        );
       
        return fragment;
    }

    void displayFragment()
    {
    	// A new activity instance starts with a null fragment, so it is built once per instance
    	// and reused afterwards.
    	if ( null == mFragment ) 
    	{
            mFragment = newFragment();
        }     
        // Replacing the container content swaps out any fragment the framework restored.
        getSupportFragmentManager().beginTransaction().replace( R.id.container, mFragment ).commit();
    }

    void OnPictureReceive()
    {
        OutputStream fOut = null;
        try 
        {
        	// With inJustDecodeBounds set, this first decode reads only outWidth and outHeight and
        	// allocates no pixels.
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	opt.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile( pictureUriPath, opt );

        	// The obd_ prefix keeps the shrunken copy apart from the fname_ capture, which is
        	// deleted later.
        	mLastPicture = "obd_" + String.valueOf( System.currentTimeMillis() ) + ".jpg";

        	fOut = new FileOutputStream( new File( FileUtils.getFolder( StepActivity.this ), mLastPicture ) );

        	int width = opt.outWidth;
        	int height = opt.outHeight;
        	// For 3000x2000 the ratio is 1.5; width over 600 gives 600x400, and the height check
        	// below is then skipped.
        	float ratio = ((float)width) / height;

        	if ( width > MAX_WIDTH )
        	{
        		height = (int)( 1.0f * MAX_WIDTH / ratio );
        		width = MAX_WIDTH;
        	}

        	// Handles tall photos: 2000x3000 becomes 600x900 after the width step, then 400x600
        	// here.
        	if ( height > MAX_HEIGHT )
        	{
        		height = MAX_HEIGHT;
        		width = (int)( height * ratio );

        	}

        	opt.inJustDecodeBounds = false;
        	opt.inPurgeable = true;
        	// The sample factor comes from the shorter side, rounded up so that the saved size
        	// stays within the target. For example, 3000x2000 to 600x400 gives ceil(2000/400) = 5,
        	// and 1920x1080 to 600x337 gives 4 (480x270). The decoder downsamples by this factor.
        	int sampleSize =
        		( width > height ) ?
        				(int)Math.ceil((float)opt.outHeight / (float)height) :
        					(int)Math.ceil((float)opt.outWidth / (float)width) ;

        	opt.inSampleSize = sampleSize;
        	// The second decode reads pixels, downsampled by inSampleSize.
        	Bitmap bmp = BitmapFactory.decodeFile( pictureUriPath, opt );

        	// Writes the decoded bitmap as JPEG into the obd_ file.
        	bmp.compress( Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fOut );

        	try 
        	{
            	fOut.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}

        	// Frees the bitmap's pixel memory once it is written.
        	bmp.recycle();
        } 
        catch (Exception e) {
        	// A photo that failed leaves no partial obd_ file behind.
        	if ( null != fOut ) {
        		try { fOut.close(); } catch (IOException e2) { e2.printStackTrace(); }
        		new File( FileUtils.getFolder( StepActivity.this ), mLastPicture ).delete();
        	}
        	// After the message the method returns, so no comment screen opens and the step stays
        	// where it was.
        	DLG.DisplayMsg(DLG.AllocAndInit( StepActivity.this ), StepActivity.this.getString(R.string.STR_IMPORTANT_NOTICE), "Internal error: \r\n" + e.getMessage() );
        	e.printStackTrace();
        	
        	return;
        }

        // Step data is hidden while the comment screen is open; it comes back on cancel or on the
        // next step.
        mFragment.setDataVisibility( View.INVISIBLE );
        
        Intent it = new Intent(StepActivity.this, LeaveCommentActivity.class);
        it.putExtra(LeaveCommentActivity.OBD_PICTURE_NAME, mLastPicture);
        StepActivity.this.startActivityForResult(it, REQUEST_LEAVE_COMMENT);


    }

    void OnCommentConfirm( boolean aLast, String aComment )
    {    	
    	// The list and the submission get each picture in the same order.
    	mPictures.add( new Data.Picture( mLastPicture, aComment ) );
    	
        mPictureIndex += 1;

        mSubmission.addPicture( mLastPicture, aComment );

        File file = new File
        (
        	pictureUriPath
        );
        
        // Only the full-size capture is removed; the obd_ copy stays for the submission.
        file.delete();
        
        if ( true == aLast )
    	{
            Intent it = new Intent(this, VehicleInfoFormActivity.class);
            this.startActivity(it);
    	}
        else 
        {
            // The same fragment is refilled for the next step instead of building a new one.
            mFragment.setStep( STR.ReplaceOccurrences( getString( R.string.STR_STEP_XXX ), "XXX", STR.FromInt( mPictureIndex + 1) ) );
            mFragment.setText( mInstructions[mPictureIndex] );
            mFragment.setTitle( mInstructionsTitle[mPictureIndex] );
            mFragment.setImage( mImageNameList[mPictureIndex] );
            mFragment.setDataVisibility( View.VISIBLE );
       }
        
    }
    
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        
        // A canceled capture matches neither branch and leaves the step unchanged.
        if (resultCode == RESULT_OK && requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) 
        {
            OnPictureReceive();
        }
        else if( REQUEST_LEAVE_COMMENT == requestCode )
        {
            if( RESULT_OK == resultCode )
            {
            	String comment = "";
            	
            	if ( null != data )
            	{
                	// With no data the comment stays empty; getStringExtra returns null when the
                	// extra is absent.
                	comment = data.getStringExtra(LeaveCommentActivity.OBD_PICTURE_COMMENT);
            	}
            	
            	// mPictureIndex counts pictures confirmed before this one, so 2 means this is the
            	// third, which ends the series.
            	OnCommentConfirm( mPictureIndex == 2, comment );
            }

            if( RESULT_CANCELED == resultCode )
            {
            	mFragment.setDataVisibility( View.VISIBLE );
            }
        }
    }

    @Override
    public void onDestroy()
    {
    	destroyed = true;
        super.onDestroy();
    }
    
}
