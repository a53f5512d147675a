/*
 * Saves a screenshot of an activity's window as a JPEG on external storage, and hands images or
 * text to activities in the com.tencent.mm package through ACTION_SEND intents. Each public share
 * method first scans the installed packages for that package, shows a toast and returns if it is
 * missing, and then checks its input. All image shares go through shareImage2Wechat, and they
 * differ only in the target activity class. All members are static and keep no state.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareManager {
	
	/**
	 * Must match the authority of a FileProvider declared in the app manifest, with paths that
	 * cover the shared file; otherwise FileProvider.getUriForFile throws IllegalArgumentException
	 * on API 24 and up.
	 */
	private static final String AUTHORITY = "com.com.qdazzleh5.fileprovider";
    private static String TAG = "[Base]ShareManager";

    /**
     * 截图
     */
    public static boolean captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Measured sizes are 0 before the first layout pass, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height, so call this only after the window
        // has been laid out.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // The file name is fixed, so each capture overwrites the previous screenshot.
        return saveBitmap2JPEG(activity, bitmap, "screenshot.jpg");
    }

    /**
     * Returns true only when the JPEG was written; a toast is shown when storage is not mounted or
     * the folder can't be made, while a failed open or encode only returns false.
     */
    private static boolean saveBitmap2JPEG(Activity activity, Bitmap bitmap, String fileName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Screenshots";
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                // mkdir creates only the last path element, so this relies on the external storage
                // root already existing.
                if (!dirFile.mkdir()) {
                    Toast.makeText(activity, "\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "\u622a\u56fe\u65f6\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25");
                    return false;
                }
            }

            FileOutputStream fos = null;
            boolean bRet = false;
            File jpegFile = new File(dirFile, fileName);
            try {
                fos = new FileOutputStream(jpegFile);

                // 100 is the highest JPEG quality; compress returns false when encoding fails, and
                // then no scan broadcast is sent.
                bRet = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                if (bRet) {
                    // The media scanner broadcast asks the system to index the new file so it
                    // appears in the gallery.
                    Intent media_intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    media_intent.setData(Uri.fromFile(jpegFile));
                    activity.sendBroadcast(media_intent);

                    Log.d(TAG, "\u622a\u56fe\u6210\u529f\uff0c\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
                    Toast.makeText(activity, "\u622a\u56fe\u5df2\u4fdd\u5b58\u5230\u76f8\u518c", Toast.LENGTH_SHORT).show();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on both the success path and the early return, so the stream is always
                // closed; a close failure is only logged and does not change the result.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return bRet;
        } else {
            Toast.makeText(activity, "\u672c\u5730\u5b58\u50a8\u7a7a\u95f4\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static void shareImage2WechatTimeline(Context context, String imgPath) {

        // Without WeChat, only this toast appears and nothing is shared.
        if (ShareManager.isWechatNotInstalled(context)) {
            Toast.makeText(context, "\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u5fae\u4fe1\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(imgPath);
        // isFile is false for directories and missing paths, so those cases are only logged and
        // nothing is shared.
        if (file.isFile() && file.exists()) {
            shareImage2Wechat(context, file, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        } else {
            Log.e(TAG, "File:" + imgPath + "doesn't exist");
        }
    }

    /**
     * Same flow as the timeline share, but aimed at the ShareImgUI activity.
     */
    public static void shareImage2WechatFriends(Context context, String imgPath) {

        if (ShareManager.isWechatNotInstalled(context)) {
            Toast.makeText(context, "\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u5fae\u4fe1\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(imgPath);
        if (file.isFile() && file.exists()) {
            shareImage2Wechat(context, file, "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            Log.e(TAG, "File:" + imgPath + "doesn't exist");
        }
    }

    /**
     * Same flow again, aimed at the AddFavoriteUI activity.
     */
    public static void addImage2WechatFavorite(Context context, String imgPath) {

        if (ShareManager.isWechatNotInstalled(context)) {
            Toast.makeText(context, "\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u5fae\u4fe1\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(imgPath);
        if (file.isFile() && file.exists()) {

            shareImage2Wechat(context, file, "com.tencent.mm.ui.tools.AddFavoriteUI");
        } else {
            Log.e(TAG, "File:" + imgPath + "doesn't exist");
        }
    }


    public static void shareText2WechatFriends(Context context, String text) {
        if (ShareManager.isWechatNotInstalled(context)) {
            Toast.makeText(context, "\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u5fae\u4fe1\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null or empty text is logged and dropped before any intent is built.
        if (TextUtils.isEmpty(text)) {
            Log.d(TAG, "shareText2WechatFriends, text is null of empty");
            return;
        }

        Intent wechatIntent = new Intent();
        // An explicit component sends the intent straight to that activity class rather than to
        // any ACTION_SEND handler.
        wechatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        //设置分享行为
        wechatIntent.setAction(Intent.ACTION_SEND);
        //设置分享内容的类型
        wechatIntent.setType("text/plain");
        //添加分享内容
        wechatIntent.putExtra(Intent.EXTRA_TEXT, text);
        //创建分享的Dialog
        wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(wechatIntent, "Share"));
    }

    /**
     * The to argument is the activity class name inside the com.tencent.mm package; the image is
     * passed as EXTRA_STREAM with a wildcard image type.
     */
    private static void shareImage2Wechat(final Context context, final File file, String to) {
        Intent wechatIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", to);
        wechatIntent.setComponent(comp);
        //设置分享行为
        wechatIntent.setAction(Intent.ACTION_SEND);
        //设置分享内容的类型
        wechatIntent.setType("image/*");
        //添加分享内容

        Uri url = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, AUTHORITY, file) : Uri.fromFile(file);
        wechatIntent.putExtra(Intent.EXTRA_STREAM, url);
        //创建分享的Dialog
        wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(wechatIntent, "Share"));
    }

    // Returns true when WeChat is NOT installed
    private static boolean isWechatNotInstalled(Context context) {
        // Starts true, so a null or empty package list reports the package as not installed.
        boolean notInstalled = true;
        PackageManager manager = context.getPackageManager();
        // On API 30 and up, this list holds only packages visible to the app, so the package must
        // be listed under the manifest's queries to be found.
        List<PackageInfo> pInfoList = manager.getInstalledPackages(0);
        if (pInfoList != null) {
            for (int i = 0; i < pInfoList.size(); i++) {
                String pacName = pInfoList.get(i).packageName;
                // The loop stops at the first match; every non-matching entry leaves the result
                // true.
                if ("com.tencent.mm".equals(pacName)) {
                    notInstalled = false;
                    break;
                } else
                    notInstalled = true;
            }
        }

        return notInstalled;
    }
}
