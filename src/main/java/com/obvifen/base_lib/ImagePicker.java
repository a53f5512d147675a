/*
 * Runs a self-contained pick-or-capture, crop and save flow, then finishes. onCreate reads the
 * "type" extra: "takePhoto" launches the camera writing to temp.jpg under the cache path, and any
 * other value opens the gallery picker. Either result is passed to startPhotoZoom, which requests
 * a 300x300 square crop returned as a bitmap. On the crop result that bitmap is saved as
 * imagePicker.jpg, ImagePicker_OnPickFinish carries its path to the game, and the activity closes.
 * sTempFilePath is static and also kept in the instance state, so the path survives a recreated
 * activity.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker extends Activity {

    private final static String TAG = "[Base]ImagePicker";
    public static final String FILE_NAME = "imagePicker.jpg";
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Cache directory prefix; file names are appended to it with no separator added.
     */
    private static String sTempFilePath;

    public static final int NONE = 0;
    public static final int PHOTOGRAPH = 1;
    public static final int PHOTOZOOM = 2;
    /**
     * Request code of the crop step, whose result carries the bitmap.
     */
    public static final int PHOTORESULT = 3;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sTempFilePath = Unity3DHelper.getSdcardCachePath();
        String operation = getIntent().getStringExtra("type");
        if(operation.equals("takePhoto")) {
        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	// With EXTRA_OUTPUT set, the camera writes the photo to this file; onActivityResult
        	// rebuilds the same path to find it.
        	String tmp_file = sTempFilePath + "temp.jpg";
        	Log.e(TAG, "takephoto and tmp_file = " + tmp_file);
        	Uri uri = Uri.fromFile(new File(tmp_file));
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        	startActivityForResult(intent, PHOTOGRAPH);
        } else {
        	Intent intent = new Intent(Intent.ACTION_PICK, null);
        	intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        	// The picked image's URI comes back in the result data and goes straight to cropping.
        	startActivityForResult(intent, PHOTOZOOM);
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult resultCode = " + resultCode);
        // NONE is 0, the value of RESULT_CANCELED, so a cancelled step closes the activity
        // without sending ImagePicker_OnPickFinish.
        if(resultCode == NONE) {
            BackToGame();
            return;
        }
        
        // The camera result is handled from the rebuilt file path before the null-data check,
        // because the camera's own result data is not used.
        if (requestCode == PHOTOGRAPH)
        {
        	String tmp_file = sTempFilePath + "temp.jpg";
        	Uri uri = Uri.fromFile(new File(tmp_file));
            startPhotoZoom(uri);
        }
        
        // Gallery and crop results both need data; without it the activity stays open with nothing
        // more to do.
        if (data == null)
            return;

        if (requestCode == PHOTOZOOM)
        {
            startPhotoZoom(data.getData());
        }
        
        if (requestCode == PHOTORESULT)
        {
        	// Because the crop was asked for return-data, the cropped bitmap is in the extras
        	// under "data".
        	Bundle extras = data.getExtras();
        	if (extras != null)
        	{
        		Bitmap photo = extras.getParcelable("data");
        		
        		try {
        			// SaveBitmap closes the activity itself; an IOException here is only logged.
        			SaveBitmap(photo);
        		} catch (java.io.IOException e) {
        			e.printStackTrace();
        		}
        	}
        	else {
        	    // No extras means no bitmap, so the activity closes without a callback.
        	    BackToGame();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath",sTempFilePath);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved value is used only when the static path has been lost, as happens when the
        // process is recreated.
        if(TextUtils.isEmpty(sTempFilePath)){
            sTempFilePath = savedInstanceState.getString("filePath");
            Log.d(TAG, "sTempFilePath has re-get");
        }
        Log.d(TAG, "onRestoreInstanceState");
    }

    public void startPhotoZoom(Uri uri)
    {
        Log.i(TAG, "startPhotoZoom begin uri = " + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Asks for the bitmap in the result extras instead of a written file; onActivityResult
        // reads it under PHOTORESULT.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESULT);
    }

    public void SaveBitmap(Bitmap bitmap) throws java.io.IOException
    {
        FileOutputStream fos = null;
        Log.e(TAG, "SaveBitmap begin");
    	String fileName = sTempFilePath + FILE_NAME;
    	try {
    		File dir = new File(sTempFilePath);
    		if (!dir.exists()) dir.mkdirs();
    		fos = new FileOutputStream(fileName);
    	} catch (FileNotFoundException e1) {
    		e1.printStackTrace();
    		// Nothing was saved: the activity closes without sending ImagePicker_OnPickFinish.
    		BackToGame();
    		return;
    	}
    	
    	// Quality 100 keeps the most detail when the bitmap is written as JPEG.
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    	// Flush and close failures are only logged; the path is still sent to the game.
    	try {
    		fos.flush();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	try {
    		fos.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	Log.e(TAG, "SaveBitmap and fileName = " + fileName);
        // The game receives the full path, then the activity finishes.
        CallbackToGame.send("ImagePicker_OnPickFinish", fileName);
        BackToGame();
    }

    private void BackToGame() {
        this.finish();
    }

}
