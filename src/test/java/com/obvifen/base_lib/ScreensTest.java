/*
 * Drives the helper screens under Robolectric: the choice and confirm dialog activities, the
 * waiting dialog, the web view page, the video player dialog and the image picker activity. A
 * helper's start call only records an intent on the game activity. open() checks that intent's
 * target class and builds the screen from it. Clicks, key events, surface callbacks and activity
 * results are then fed in by hand. Dialog confirmations land in calls through the X3DListener;
 * messages to the game land in a GameRecorder that each test needing one installs.
 */
package com.obvifen.base_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvifen.x3dgame.ObvifenMainActivity;
import com.obvifen.x3dgame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Activity game;
    private final List<String> calls = new ArrayList<>();
    /**
     * Each confirmation appends one entry, so a list equal to one x3dCallback proves the listener
     * ran exactly once.
     */
    private final X3DListener listener = () -> calls.add("x3dCallback");

    @Before
    public void startApp() {
        game = Robolectric.buildActivity(ObvifenMainActivity.class).setup().get();
    }

    /** Starts the activity that the helper asked for, as Android would. */
    private <T extends Activity> T open(Class<T> type) {
        // Takes the most recent intent started from the game. The class check fails the test if
        // the helper opened a different screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from that intent gives the screen the extras the helper put on it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private int drawableOf(View v) {
        // Reads the resource the background drawable was created from. This is how the sign
        // toggle's state is seen.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void choiceDialogShowsTextTogglesSignAndAgreeCallsTheListener() {
        // The last argument true shows the sign row and hides the title row.
        ChoiceDialog.start(game, listener, "Terms", "Please read the terms", true);
        ChoiceDialog dialog = open(ChoiceDialog.class);
        assertEquals("Please read the terms", ((TextView) dialog.findViewById(R.id.x3d_single_textbox)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.x3d_sign_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.x3d_single_textbox_title).getVisibility());

        View sign = dialog.findViewById(R.id.x3d_choice_sign);
        // Each click flips between the selected and the normal drawable.
        sign.performClick();
        assertEquals(R.drawable.x3d_sign_selected, drawableOf(sign));
        sign.performClick();
        assertEquals(R.drawable.x3d_sign_normal, drawableOf(sign));

        // Agree calls the listener once, sets the static resumeFromChoiceDialog flag and finishes
        // the activity.
        dialog.findViewById(R.id.x3d_agree_btn).performClick();
        assertEquals(List.of("x3dCallback"), calls);
        assertTrue(ChoiceDialog.resumeFromChoiceDialog);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void choiceDialogWithoutTheSignRowShowsTheTitle() {
        // With false, the sign row is gone and the title shows instead.
        ChoiceDialog.start(game, listener, "Terms", "text", false);
        ChoiceDialog dialog = open(ChoiceDialog.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.x3d_sign_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.x3d_single_textbox_title).getVisibility());
    }

    @Test
    public void confirmDialogShowsItsTextIgnoresBackAndConfirmCloses() {
        ConfirmDialog.start(game, listener, "Notice", "Server is down");
        ConfirmDialog dialog = open(ConfirmDialog.class);
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.x3d_textbox_title)).getText().toString());
        assertEquals("Server is down", ((TextView) dialog.findViewById(R.id.x3d_textbox_content)).getText().toString());

        // Back, sent as a full down/up pair, and a tap on the text neither close the dialog nor
        // call the listener. Only the confirm button does both.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.findViewById(R.id.x3d_textbox_content).performClick();
        assertFalse(dialog.isFinishing());
        assertTrue(calls.isEmpty());

        dialog.findViewById(R.id.x3d_confirm_btn).performClick();
        assertEquals(List.of("x3dCallback"), calls);
        assertTrue(dialog.isFinishing());
    }

    /**
     * Records the key codes it receives, so the test can see which keys the waiting dialog passes
     * on. Returning true consumes them.
     */
    public static class KeyRecordingActivity extends Activity {
        final List<Integer> keys = new ArrayList<>();

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            keys.add(keyCode);
            return true;
        }
    }

    @Test
    public void waitingDialogShowsPassesKeysToTheActivityAndCancelDismisses() {
        KeyRecordingActivity activity = Robolectric.buildActivity(KeyRecordingActivity.class).setup().get();
        // Built on this activity rather than the game, so forwarded keys reach onKeyDown here.
        DialogView view = new DialogView(activity);
        view.showWaitingDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The waiting image must have an animation attached once the dialog shows.
        assertNotNull(dialog.findViewById(R.id.x3dgame_waiting_img).getAnimation());

        // Back goes to the activity's onKeyDown, and the dialog stays showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of(KeyEvent.KEYCODE_BACK), activity.keys);
        assertTrue(dialog.isShowing());

        // cancelDialog is what closes it.
        view.cancelDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webViewLoadsTheUrlAndItsButtonsAct() {
        // The page reads its address from the url extra.
        Intent intent = new Intent(game, WebViewHelper.class).putExtra("url", "https://example.test/a");
        WebViewHelper page = Robolectric.buildActivity(WebViewHelper.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://example.test/a", shadowOf(webView).getLastLoadedUrl());

        // With no history, back does nothing: goBack is never invoked.
        page.findViewById(R.id.back).performClick();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        // Two history entries give back and forward somewhere to go. Back moves to the first entry
        // and forward returns to the second.
        shadowOf(webView).pushEntryToHistory("https://example.test/a");
        shadowOf(webView).pushEntryToHistory("https://example.test/b");
        page.findViewById(R.id.back).performClick();
        assertEquals("https://example.test/a", webView.getUrl());
        page.findViewById(R.id.forward).performClick();
        assertEquals("https://example.test/b", webView.getUrl());
        page.findViewById(R.id.refresh).performClick();
        // Refresh reloads once and leaves the page open; only close finishes it.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
    }

    private VideoSystemPlayer play(String path) {
        // state is static, so it is reset to 0 before each show. Otherwise a value left by an
        // earlier play could satisfy the assertions.
        VideoSystemPlayer.state = 0;
        // A full-screen dialog on the game activity, given the file path to play.
        VideoSystemPlayer player = new VideoSystemPlayer(game, android.R.style.Theme_Black_NoTitleBar_Fullscreen, path);
        player.show();
        return player;
    }

    /**
     * The player sets up playback only once the surface exists, so each registered callback's
     * surfaceCreated is called by hand.
     */
    private static void createSurface(VideoSystemPlayer player) {
        SurfaceView surface = player.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    @Test
    public void videoEndsWithStateThreeOnAMissingFileAndTwoOnSkip() {
        // A missing file ends with state 3, and the dialog closes as soon as the surface appears.
        VideoSystemPlayer player = play("/no/such/video.mp4");
        createSurface(player);
        assertEquals(3, VideoSystemPlayer.state);
        assertFalse(player.isShowing());

        // Skip, pressed before any surface exists, ends with state 2 and the dialog closed.
        player = play("/no/such/video.mp4");
        player.findViewById(R.id.jumpbtn).performClick();
        assertEquals(2, VideoSystemPlayer.state);
        assertFalse(player.isShowing());
    }

    @Test
    public void videoStartsWhenItsSizeComesAfterPrepareAndEndsWhenTheFileWontLoad() throws Exception {
        File video = new File(game.getCacheDir(), "intro.mp4");
        // 64 zero bytes are enough, because the media info provider decides the media: a 5000 ms
        // duration and no preparation delay.
        Files.write(video.toPath(), new byte[64]);
        List<MediaPlayer> created = new ArrayList<>();
        // The create listener captures the MediaPlayer the dialog makes, so the test can inspect
        // and drive it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(mp));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoSystemPlayer player = play(video.getPath());
        createSurface(player);
        ShadowLooper.idleMainLooper();
        MediaPlayer mp = created.get(0);
        // After prepare the state is 1, but playback waits because the video size isn't known yet.
        assertEquals(1, VideoSystemPlayer.state);
        assertFalse(mp.isPlaying());
        // The device reports the video's size only after onPrepared.
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 1280);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", 720);
        player.onVideoSizeChanged(mp, 1280, 720);
        assertTrue(mp.isPlaying());

        // Every file-descriptor source now maps to the key "unsupported", and setting that source
        // throws IOException. The second play therefore fails while loading.
        DataSource.setFileDescriptorTransform((fd, offset) -> "unsupported");
        ShadowMediaPlayer.addException(DataSource.toDataSource("unsupported"), new IOException("unsupported format"));
        player = play(video.getPath());
        createSurface(player);
        // A load failure ends the same way as a missing file: state 3 and the dialog closed.
        assertEquals(3, VideoSystemPlayer.state);
        assertFalse(player.isShowing());
    }

    @Test
    public void imagePickerTakesAPhotoCropsItAndSendsTheSavedPath() {
        GameRecorder recorder = GameRecorder.install();
        // The media-store provider from DeviceServicesTest records where the camera is told to
        // write.
        DeviceServicesTest.MediaStoreOnDevice media = Robolectric.buildContentProvider(
                DeviceServicesTest.MediaStoreOnDevice.class).create(MediaStore.AUTHORITY).get();
        // The type extra picks the flow: takePhoto opens the camera and pick opens the gallery.
        Intent intent = new Intent(game, ImagePicker.class).putExtra("type", "takePhoto");
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(picker);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request goes out under PHOTOGRAPH, and the file registered for it is temp.jpg
        // in the external cache.
        assertEquals(ImagePicker.PHOTOGRAPH, camera.requestCode);
        String temp = Unity3DHelper.getSdcardCachePath() + "temp.jpg";
        assertEquals(new File(temp).getPath(), media.inserted.getAsString(MediaStore.Images.Media.DATA));

        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(new File(temp)), crop.intent.getData());

        // The crop returns its bitmap as the data extra. The picker saves it as FILE_NAME in the
        // cache and sends the full path, whereas ImagePickerHelper sends only a name.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        String path = Unity3DHelper.getSdcardCachePath() + ImagePicker.FILE_NAME;
        assertEquals("ImagePicker_OnPickFinish:" + path, recorder.last());
        // The saved file must not be empty, and the picker must be finishing.
        assertTrue(new File(path).length() > 0);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void imagePickerSendsAGalleryPickToTheCrop() {
        Intent intent = new Intent(game, ImagePicker.class).putExtra("type", "pick");
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(picker);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // A gallery pick goes out under ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked uri is passed straight on to the crop as its data.
        assertEquals(picked, shadow.getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void imagePickerClosesWithoutAnAnswerOnCancelAndWhenItCannotSave() {
        GameRecorder recorder = GameRecorder.install();
        Intent intent = new Intent(game, ImagePicker.class).putExtra("type", "pick");
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(picker);
        // Cancelling the gallery closes the picker. The null check on recorder.last() below covers
        // this case too.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());

        // A folder stands where the picked image is saved, so the file can't be opened.
        assertTrue(new File(Unity3DHelper.getSdcardCachePath() + ImagePicker.FILE_NAME).mkdirs());
        // A fresh picker repeats the pick and the crop. Because a folder stands at FILE_NAME,
        // saving fails, the game gets no message and the picker still finishes.
        picker = Robolectric.buildActivity(ImagePicker.class, intent).setup().get();
        shadow = shadowOf(picker);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped);
        assertNull(recorder.last());
        assertTrue(picker.isFinishing());
    }
}
