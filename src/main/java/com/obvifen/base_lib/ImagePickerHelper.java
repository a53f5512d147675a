/*
 * Launches the gallery or camera from the activity given to init and reports the chosen image to
 * the game as a file name under ImagePicker_OnPickFinish, with an empty name on cancel or failure.
 * onPickFinish takes the request code, result code and intent of an activity result for these
 * requests. openCamera stores the target path and name in static fields that onPickFinish later
 * checks. A gallery pick is decoded and re-encoded as a new JPEG in the cache directory.
 * resizeJpegImage is a separate utility that scales a JPEG to fit a bounding box.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImagePickerHelper {
    private final static String TAG = "[Base]ImagePickerHelper";
    /**
     * Request code passed to the camera permission check.
     */
    private final static int CAMERACODE = 2;

    private static Context sContext;
    /**
     * Set only inside openCamera's UI-thread runnable and read in onPickFinish; openCamera clears
     * both fields first, so an old path cannot be reported for a new capture.
     */
    private static String sTempFilePath;
    private static String sTempFileName;

    /**
     * Request codes that onPickFinish uses to tell a gallery result from a camera result.
     */
    public static final int INTENT_GET_PHOTO = 1002;
    public static final int INTENT_TAKE_PICTURE = 1001;

    public static void init(Context context) {
        sContext = context;

    }

    /**
     * True when at least one activity handles the action in the default category.
     */
    public static boolean isIntentAvailable(Context context, String action) {

        final PackageManager packageManager = context.getPackageManager();

        final Intent intent = new Intent(action);

        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,

        PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;

    }

    /**
     * Always returns true; the chosen image arrives later through onPickFinish with
     * INTENT_GET_PHOTO.
     */
    public static boolean openPhotoLibrary() {
        ((Activity)sContext).runOnUiThread(new Runnable() {
            public void run() {
                Intent getImage = new Intent();
                getImage.setType("image/*");
                getImage.setAction(Intent.ACTION_GET_CONTENT);

                ((Activity)sContext).startActivityForResult(getImage, INTENT_GET_PHOTO);
            }
        });
        return true;
    }

    /**
     * Returns false only when the device has no camera; it also returns true when the permission
     * is missing or no capture activity exists, so true does not mean the camera opened.
     */
    public static boolean openCamera() {

        // 判断相机权限和使用权限
        if (DeviceHelper.checkPermission(sContext, Manifest.permission.CAMERA, CAMERACODE) != 0) {
            return true;
        }
        if (!sContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return false;
        }

        sTempFilePath = null;
        sTempFileName = null;
        if(null != sContext){
            if (!isIntentAvailable(sContext, MediaStore.ACTION_IMAGE_CAPTURE)) {
                return true;
            }
        }

        ((Activity)sContext).runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The name uses epoch seconds, as in imagepicker_<seconds>.jpg, so two captures in
                // the same second share one name.
                String fileName = String.format("imagepicker_%s.jpg", System.currentTimeMillis()/1000);
                String filePath = Unity3DHelper.getSdcardCachePath() + File.separator + fileName;
                File file = new File(filePath);

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA,file.getAbsolutePath());
                    uri = sContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
                } else {
                    uri = Uri.fromFile(file);
                }

                // Assigned on the UI thread after openCamera has returned, before the capture
                // activity starts.
                sTempFilePath = filePath;
                sTempFileName = fileName;
                Log.d(TAG, "openCamera sTempFilePath:" + sTempFilePath + " sTempFileName:" + sTempFileName);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                ((Activity)sContext).startActivityForResult(intent, INTENT_TAKE_PICTURE);
            }
        });
        return true;
    }

    public static void onPickFinish(int requestCode, int resultCode, Intent data) {
        String tmp_file_name = "";
        String tmp_file_path = "";
        // Any other result code, including cancel, sends an empty name.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            if (requestCode == INTENT_TAKE_PICTURE) {
                // Only the file name is sent, and only if the camera actually wrote the file.
                if(null != sTempFilePath && null != sTempFileName){
                    File tmp_file = new File(sTempFilePath);
                    if (tmp_file.exists()) {
                        tmp_file_name = sTempFileName;
                    } else {
                        Log.e(TAG, "file "+ sTempFilePath + " does not exist");
                    }
                }else{
                    Log.e(TAG, "uri and file name is null");
                }
            } else if (requestCode == INTENT_GET_PHOTO) {
                Uri uri = data.getData();
                InputStream in;
                try {
                    in = ((Activity)sContext).getContentResolver().openInputStream(uri);
                    try {
                        // An OutOfMemoryError leaves bitmap null, which leads to an empty name
                        // below.
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // The picked image is re-encoded at quality 100 under a new cache name;
                    // tmp_file_name is reset to empty if writing fails.
                    tmp_file_name = String.format("imagepicker_%s.jpg", System.currentTimeMillis()/1000);
                    tmp_file_path = Unity3DHelper.getSdcardCachePath() + File.separator + tmp_file_name;
                    Log.d(TAG,"on pick finish ->" + tmp_file_path);
                    File file = new File(tmp_file_path);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,bos);
                        bos.flush();
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        tmp_file_name = "";
                    }
                }else {
                    Log.e(TAG, "onPickFinish bitmap is null!!!");
                    tmp_file_name = "";
                }
            }
        } else {
            Log.i(TAG, "resultCode = " + resultCode);
        }
        Log.i(TAG, "tmp_file_name:" + tmp_file_name);
        // Sent for every outcome, so the game always gets an answer, empty on failure.
        CallbackToGame.send("ImagePicker_OnPickFinish", tmp_file_name);
    }

    /**
     * Scales down by the side that overflows its bound most to fit max_width by max_height, keeping
     * the aspect ratio. For example, 4000x3000 into 1024x1024 gives 1024x768. Smaller images keep
     * their size and are only re-encoded at quality.
     */
    public static boolean resizeJpegImage(String srcPath, String desPath, int max_width, int max_height, int quality)
    {
        //Get Bitmap info
        Bitmap oldBitmap = null;
        try {
            // A decode failure, including running out of memory, ends up in the null check and
            // returns false.
            oldBitmap = BitmapFactory.decodeFile(srcPath);
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (oldBitmap == null){
            Log.e(TAG, "bitmap is null");
            return false;
        }

        int bitmapWidth = oldBitmap.getWidth();
        int bitmapHeight = oldBitmap.getHeight();

        int new_width=0, new_height=0;

        if (bitmapWidth > max_width || bitmapHeight > max_height) {
            // Comparing cross products avoids floating point; for example, 1000x2000 into 800x800
            // gives 800000 against 1600000, so height is bounded: 800 high and 800*1000/2000 = 400
            // wide. The integer division rounds down.
            if (bitmapWidth * max_height > bitmapHeight * max_width){
                new_width = max_width;
                new_height= new_width * bitmapHeight/bitmapWidth;
            }
            else{
                new_height = max_height;
                new_width = new_height * bitmapWidth/bitmapHeight;
            }
        }else{
            new_width = bitmapWidth;
            new_height = bitmapHeight;
        }

            // With filtering off, scaling uses nearest-neighbour sampling.
            Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, new_width, new_height, false);
        if (newBitmap == null){
            Log.e(TAG, "resize bitmap is null");
            return false;
        }
        File file = new File(desPath);
        // Write errors are only logged, so the method still returns true once scaling has
        // succeeded.
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            newBitmap.compress(Bitmap.CompressFormat.JPEG, quality,bos);
            bos.flush();
            bos.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }
}
