/*
 * Runs the device-facing helpers under Robolectric against a started ObvifenMainActivity. Each
 * test checks what a helper hands to Android and what it sends back to the game. Every test starts
 * a fresh activity and installs a new GameRecorder, so recorder.last() is the newest "method:msg"
 * the helpers sent. Permissions, installed packages, content providers, system features and the
 * build's brand and SDK level are set per test through Robolectric shadows. Images are real JPEG
 * bytes made by jpeg(), so the results can be checked by their decoded size.
 */
package com.obvifen.base_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;

import com.obvifen.x3dgame.ObvifenMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private Activity game;
    private GameRecorder recorder;
    private Application app;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume before each test.
        game = Robolectric.buildActivity(ObvifenMainActivity.class).setup().get();
        // A new recorder per test, so its list never holds messages from an earlier test.
        recorder = GameRecorder.install();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as JPEG at quality 90. Only the dimensions
     * matter to the tests that decode it again.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void galleryPickIsReencodedIntoTheCacheAndItsNameSent() {
        ImagePickerHelper.openPhotoLibrary();
        ShadowActivity.IntentForResult gallery = shadowOf(game).getNextStartedActivityForResult();
        // The gallery request must be a get-content action sent under the INTENT_GET_PHOTO code.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals(ImagePickerHelper.INTENT_GET_PHOTO, gallery.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/9");
        // Backs the picked content uri with a 64×48 JPEG, so the helper has real bytes to decode.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(64, 48)));
        shadowOf(game).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        String msg = recorder.last();
        // The message is the ImagePicker_OnPickFinish method followed by a saved name of the form
        // imagepicker_, digits, .jpg.
        assertTrue(msg, msg.matches("ImagePicker_OnPickFinish:imagepicker_\\d+\\.jpg"));
        // The message carries only a file name, which is resolved here against the external cache
        // folder.
        File saved = new File(Unity3DHelper.getSdcardCachePath(), msg.substring(msg.indexOf(':') + 1));
        // The saved copy keeps the source height of 48, so at this size it is neither scaled nor
        // turned on its side.
        assertEquals(48, BitmapFactory.decodeFile(saved.getPath()).getHeight());

        ImagePickerHelper.openPhotoLibrary();
        // A cancelled pick still sends the method, with an empty name after the colon.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("ImagePicker_OnPickFinish:", recorder.last());
    }

    /** The device's media store: it keeps the values of the last insert, a scanned file's too. */
    public static class MediaStoreOnDevice extends ContentProvider {
        /**
         * Stays null until insert runs. The camera test reads from it the file path that the
         * helper asked to have scanned.
         */
        ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Always answers with id 1, which the camera test expects to find as EXTRA_OUTPUT.
            return ContentUris.withAppendedId(uri, 1);
        }

        /** Android asks for this scan when an app under target 24 hands the camera a file:// uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, arg);
            Bundle out = new Bundle();
            // Routes the scanned path through insert, so the values are kept and the returned uri
            // carries id 1.
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only insert and call keep anything; the other operations answer null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraShotGoesToTheCachePathAndItsNameIsSent() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the helper's media-store calls reach this
        // provider.
        MediaStoreOnDevice media = Robolectric.buildContentProvider(MediaStoreOnDevice.class).create(MediaStore.AUTHORITY).get();
        // The camera path needs three things: the CAMERA permission, a camera system feature and
        // an activity that resolves ACTION_IMAGE_CAPTURE.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // With all three in place, openCamera reports that it started the camera.
        assertTrue(ImagePickerHelper.openCamera());
        ShadowActivity.IntentForResult shot = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ImagePickerHelper.INTENT_TAKE_PICTURE, shot.requestCode);
        // The file path the helper had scanned into the media store must lie under the external
        // cache folder.
        String path = media.inserted.getAsString(MediaStore.Images.Media.DATA);
        assertTrue(path, path.startsWith(new File(Unity3DHelper.getSdcardCachePath()).getPath()));
        // The camera is told to write to the media-store uri with id 1, not to the file path
        // itself.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Writes the shot where the camera would have written it, before the result arrives.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(jpeg(8, 8));
        }
        // RESULT_OK comes with null data, so the helper must rely on the path it chose before
        // starting the camera.
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Only the file's name follows the method name, without its folder.
        assertEquals("ImagePicker_OnPickFinish:" + new File(path).getName(), recorder.last());
    }

    @Test
    public void resizeFitsTheLongerSide() throws Exception {
        File src = new File(app.getCacheDir(), "big.jpg");
        File dst = new File(app.getCacheDir(), "small.jpg");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(jpeg(4000, 3000));
        }
        // Asks for at most 1024×1024 at quality 80. The 4000×3000 source scales by 1024/4000 =
        // 0.256 to 1024×768, which keeps the 4:3 ratio because the wider side is the limit.
        assertTrue(ImagePickerHelper.resizeJpegImage(src.getPath(), dst.getPath(), 1024, 1024, 80));
        Bitmap resized = BitmapFactory.decodeFile(dst.getPath());
        assertEquals(1024, resized.getWidth());
        assertEquals(768, resized.getHeight());
    }

    @Test
    public void locationFixReachesTheGettersUntilStopped() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper.startUpdatingLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // Delivers a fix through the shadowed LocationManager. Idling the main looper lets any
        // callback posted for it run before the getters are read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(31.23, LocationHelper.getLatitude(), 1e-9);
        assertEquals(121.47, LocationHelper.getLongitude(), 1e-9);
        // A new fix raises the pending flag, and clearing it with setPendingUpdate(false) holds
        // until the next fix.
        assertTrue(LocationHelper.isPendingUpdate());
        LocationHelper.setPendingUpdate(false);
        assertFalse(LocationHelper.isPendingUpdate());

        // Stopping resets the latitude to 0 and clears the pending flag.
        LocationHelper.stopUpdatingLocation();
        assertEquals(0.0, LocationHelper.getLatitude(), 0);
        assertFalse(LocationHelper.isPendingUpdate());
        // One degree of longitude on the equator of the WGS84 ellipsoid.
        assertEquals(111319.49, LocationHelper.calcGPSDistance(0, 0, 0, 1), 1);
    }

    /**
     * Runs NotchSupport under the given brand and SDK level and collects every length it reports.
     * The SDK level is restored in finally, so a throwing call can't leave a fake level for later
     * tests; the brand stays changed. Idling the looper afterwards lets lengths reported from
     * posted work arrive too.
     */
    private List<Float> notch(String brand, int sdk) {
        List<Float> lengths = new ArrayList<>();
        int realSdk = Build.VERSION.SDK_INT;
        ShadowBuild.setBrand(brand);
        // SDK_INT is a static final field, so it is changed through Robolectric's reflection
        // helper.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            NotchSupport.getInstance().notchsupport(game, game.getWindow(), lengths::add);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
        }
        ShadowLooper.idleMainLooper();
        return lengths;
    }

    @Test
    public void notchFollowsTheBrandRulesBelow28AndTheCutoutFrom28() {
        // Below 28, the first brand reports 0 until the package manager declares its
        // heteromorphism feature, and 324 after that.
        assertEquals(List.of(0f), notch("OPPO", 27));
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(List.of(324f), notch("OPPO", 27));
        // The other brands tried below 28 report 0 without any further setup.
        assertEquals(List.of(0f), notch("huawei", 27));
        assertEquals(List.of(0f), notch("vivo", 27));
        assertEquals(List.of(0f), notch("other", 27));

        // The device's window manager reports a cutout 80 px high at the top on each layout.
        View decor = game.getWindow().getDecorView();
        // The rectangle marks the cutout's bounds, 80 px down from the top edge. The reflective
        // getWindowInsets call with true makes the view root take up the changed insets state.
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ViewRootImpl root = decor.getViewRootImpl();
            root.getInsetsController().getState().setDisplayCutout(
                    new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 200, 80), null, null));
            ReflectionHelpers.callInstanceMethod(root, "getWindowInsets", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        });
        // Set before the call, so the test can check that the helper keeps window flags it didn't
        // set itself.
        game.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // At Robolectric's own SDK level the brand no longer matters, and the length is the
        // cutout's 80 px.
        assertEquals(List.of(80f), notch("google", Build.VERSION.SDK_INT));
        WindowManager.LayoutParams attributes = game.getWindow().getAttributes();
        // The helper must set the window to lay out into short-edge cutouts while
        // FLAG_KEEP_SCREEN_ON survives.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void notificationsPostNowOrByAlarmAndAlarmsCancel() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationHelper helper = new NotificationHelper(game);
        // A delay of 0 posts the notification at once.
        helper.sendNotification("Energy", "Your energy is full", 0);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Energy", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        long now = System.currentTimeMillis();
        helper.sendNotification("Boss", "The boss is back", 90);
        helper.sendNotification("Gift", "A gift waits", 600);
        // Positive delays, in seconds, become alarms instead, and the second send leaves the first
        // alarm in place.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm boss = shadowOf(alarms).getNextScheduledAlarm();
        // The earliest alarm is the 90 s one, due at now + 90 × 1000 ms. The 1 s tolerance covers
        // the time between reading now and scheduling.
        assertEquals(now + 90000, boss.getTriggerAtMs(), 1000);
        // The alarm's saved intent is what it would broadcast. Handing it to NotificationReceiver
        // after moving the clock 90 s acts as the alarm firing.
        Intent fired = shadowOf(boss.operation).getSavedIntent();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        new NotificationReceiver().onReceive(app, fired);
        // That delivery adds the second notification.
        assertEquals(2, shadowOf(notifications).size());

        // cancelAlarm removes every scheduled alarm, the 600 s one included.
        helper.cancelAlarm();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void shareSavesTheScreenshotAndSharesThroughTheFileProvider() {
        // The capture writes to external storage, so the storage must report itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs the messaging app's package that the share intents name as their target.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertTrue(ShareManager.captureScreen(game));
        // The screenshot lands at Screenshots/screenshot.jpg under external storage and must not
        // be empty.
        File shot = new File(Environment.getExternalStorageDirectory(), "Screenshots/screenshot.jpg");
        assertTrue(shot.length() > 0);

        // getNextStartedActivity returns the most recent start first, so this list runs in reverse
        // call order: favorite, friends, timeline.
        String[] targets = {"AddFavoriteUI", "ShareImgUI", "ShareToTimeLineUI"};
        ShareManager.shareImage2WechatTimeline(game, shot.getPath());
        ShareManager.shareImage2WechatFriends(game, shot.getPath());
        ShareManager.addImage2WechatFavorite(game, shot.getPath());
        for (String target : targets) {
            Intent chooser = shadowOf(game).getNextStartedActivity();
            // Each start is a chooser that wraps the share intent in EXTRA_INTENT.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.tencent.mm.ui.tools." + target, share.getComponent().getClassName());
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The image goes out as a FileProvider content uri under the external root, not as a
            // file path.
            assertEquals("content://com.com.qdazzleh5.fileprovider/external/Screenshots/screenshot.jpg", uri.toString());
        }

        // An empty text starts nothing at all.
        ShareManager.shareText2WechatFriends(game, "");
        assertNull(shadowOf(game).getNextStartedActivity());
        ShareManager.shareText2WechatFriends(game, "Join me");
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A non-empty text travels as EXTRA_TEXT inside the chooser.
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
