/*
 * Robolectric tests of the base library's services as the game sees them. Each test starts the
 * main activity, installs a fresh GameRecorder and checks the messages the services send to the
 * game, in the form name:payload, through last(). The tests cover the game callback before and
 * after init, the key/value store that holds the device id, runtime permission requests, an HTTP
 * GET answered by a local HttpServer, speech results joined by their sn field, and PCM-to-AMR
 * encoding. The audio tests share three helpers: writePcm makes an 800-sample input,
 * registerDeviceAmrEncoder adds a fake platform encoder, and assertAmr checks the size expected
 * from 800 samples.
 */
package com.obvifen.base_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.os.Environment;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.obvifen.x3dgame.ObvifenMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Rebuilt by startApp before every test, so no test sees another's activity, recorder or
     * granted permissions.
     */
    private Activity game;
    private GameRecorder recorder;
    private Application app;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume before the recorder is
        // installed.
        game = Robolectric.buildActivity(ObvifenMainActivity.class).setup().get();
        // A fresh recorder per test, so last() is null until a service sends something during that
        // test.
        recorder = GameRecorder.install();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void callbackToGameAnswersEmptyBeforeInit() {
        // With no receiver set, send answers an empty string instead of failing. After
        // init(recorder) the message goes through, the recorder sees it as name:payload, and send
        // returns ok.
        CallbackToGame.init(null);
        assertEquals("", CallbackToGame.send("Any_OnEvent", "x"));
        CallbackToGame.init(recorder);
        assertEquals("ok", CallbackToGame.send("Any_OnEvent", "x"));
        assertEquals("Any_OnEvent:x", recorder.last());
    }

    @Test
    public void deviceIdIsWrittenAndReadBackKeepingOtherKeys() {
        // Marks external storage as mounted before the id store is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceHelper.updateDeviceid("device-1");
        DeviceHelper.updattKV("channel", "store");
        // Writing device-1, then a channel key, then device-2 checks that a later id replaces the
        // earlier one without dropping other keys. A key never written reads back as an empty
        // string.
        DeviceHelper.updateDeviceid("device-2");
        assertEquals("device-2", DeviceHelper.getDeviceid());
        assertEquals("store", DeviceHelper.getdattKC("channel"));
        assertEquals("", DeviceHelper.getdattKC("missing"));
        // Checks only that some CPU name comes back, not its value.
        assertTrue(DeviceHelper.GetHardwareCpuName().length() > 0);
    }

    @Test
    public void permissionCheckAsksWhenDeniedAndPassesWhenGranted() {
        // While CAMERA is denied, the call returns PERMISSION_DENIED and requests the permission
        // from the activity, which the shadow records. After CAMERA is granted on the application,
        // the same call returns PERMISSION_GRANTED.
        assertEquals(PackageManager.PERMISSION_DENIED, DeviceHelper.checkPermission(game, Manifest.permission.CAMERA, 2));
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, DeviceHelper.checkPermission(game, Manifest.permission.CAMERA, 2));
    }

    @Test
    public void httpGetAnswerReachesTheGame() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back to
        // build the URL. A backlog of 0 uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notice", exchange -> {
            // The body has two lines so the test can see how lines are joined.
            byte[] body = "line one\nline two".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The answer may arrive on another thread, so the loop polls every 50 ms for up to 100
            // tries, about 5 s, and stops as soon as a message arrives.
            DoNetRequest.DoGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/notice");
            for (int i = 0; i < 100 && recorder.last() == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            // Stopped in finally so the port is released even if the request or the wait throws.
            server.stop(0);
        }
        // The lines arrive joined with the newline dropped: "line one" and "line two" become "line
        // oneline two".
        assertEquals("HttpGetResponse:line oneline two", recorder.last());
    }

    /**
     * Builds a recognizer result with sequence number sn and one word at ws[0].cw[0].w. For sn 1
     * and "ni" it is {"sn":1,"ws":[{"cw":[{"w":"ni"}]}]}.
     */
    private static RecognizerResult segment(int sn, String word) {
        return new RecognizerResult("{\"sn\":" + sn + ",\"ws\":[{\"cw\":[{\"w\":\"" + word + "\"}]}]}");
    }

    /** 0.1 s of a 440 Hz tone, 8 kHz 16-bit mono little-endian: 5 frames of 160 samples. */
    private static void writePcm(File file) throws Exception {
        // Each sample is written low byte first, 2 bytes each, so 1600 bytes in all. For i = 1 the
        // sample is 2709 (0x0A95), written as 0x95 then 0x0A. An amplitude of 8000 fits in signed
        // 16 bits, and s >> 8 keeps the sign, so negative samples get their two's-complement high
        // byte.
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 800; i++) {
                int s = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
                out.write(s & 0xff);
                out.write((s >> 8) & 0xff);
            }
        }
    }

    @Test
    public void voiceResultsAreJoinedBySnAndReachTheGame() throws Exception {
        // Without RECORD_AUDIO, starting shows a toast and sets no listener on the recognizer.
        IflytekSoundRecorderHelper.VoiceStart();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(IflytekSoundRecorderHelper.mIat.getListener());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IflytekSoundRecorderHelper.VoiceStart();
        // Captured once. The later steps keep sending results to this same listener object after
        // starting again.
        RecognizerListener listener = IflytekSoundRecorderHelper.mIat.getListener();
        // A result that is not the last sends nothing. The last one sends the words joined in sn
        // order, so "ni" then "hao" gives "nihao".
        listener.onResult(segment(1, "ni"), false);
        assertNull(recorder.last());
        listener.onResult(segment(2, "hao"), true);
        assertEquals("WXVoiceHelper_OnVoiceFinish:nihao", recorder.last());
        // An error sends the finish message with an empty text.
        listener.onError(new SpeechError("no speech"));
        assertEquals("WXVoiceHelper_OnVoiceFinish:", recorder.last());

        // Once the encoder is registered and a PCM file sits in record/local under the path given
        // to SetPath, a finished recognition sends a differently named message. It carries
        // file@number@text, where the file is an AMR copy named record_android_ followed by digits
        // in that same folder.
        registerDeviceAmrEncoder();
        File root = new File(app.getFilesDir(), "voice");
        IflytekSoundRecorderHelper.SetPath(root.getPath());
        File dir = new File(root, "record" + File.separator + "local");
        // FileOutputStream creates no folders, so this write relies on record/local already
        // existing under the path just set.
        writePcm(new File(dir, "record_android.pcm"));
        IflytekSoundRecorderHelper.VoiceStart();
        listener.onResult(segment(1, "ni"), false);
        listener.onResult(segment(2, "hao"), true);
        String msg = recorder.last();
        assertTrue(msg, msg.matches("IflytekVoiceHelper_OnVoiceFinish:record_android_\\d+\\.amr@\\d+@nihao"));
        // The file name is the text between the colon and the first @. It is looked up in the same
        // folder and must hold the encoded PCM.
        assertAmr(new File(dir, msg.substring(msg.indexOf(':') + 1, msg.indexOf('@'))));
        // In this mode an error sends the word error instead of an empty text.
        listener.onError(new SpeechError("network"));
        assertEquals("IflytekVoiceHelper_OnVoiceFinish:error", recorder.last());

        IflytekSoundRecorderHelper.VoiceStop();
        IflytekSoundRecorderHelper.VoiceCancel();
        // Stop and cancel are checked as the last two entries under the SpeechRecognizer log tag,
        // in call order.
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("SpeechRecognizer");
        assertEquals("stopListening", calls.get(calls.size() - 2).msg);
        assertEquals("cancel", calls.get(calls.size() - 1).msg);
    }

    private static void assertAmr(File amr) throws Exception {
        // The expected file is the 6-byte "#!AMR\n" header followed by one 32-byte frame per 160
        // samples. 800 samples make 5 frames, so the file is 6 + 5 × 32 = 166 bytes, and the first
        // frame's header byte 0x3c sits at index 6.
        byte[] bytes = Files.readAllBytes(amr.toPath());
        assertEquals("#!AMR\n", new String(bytes, 0, 6, StandardCharsets.US_ASCII));
        assertEquals(6 + 5 * 32, bytes.length);
        assertEquals(0x3c, bytes[6]);
    }

    /**
     * The device's AMR-NB encoder, which AmrInputStream finds through MediaCodecList: here one
     * that gives a 32-byte MR122 frame, header 0x3c, for each 160 samples.
     */
    private static void registerDeviceAmrEncoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        // Lists an encoder whose capabilities carry the AMR-NB MIME type, so a lookup by that type
        // through MediaCodecList finds it by name.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.amrnb.encoder")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true).build()).build());
        // Input buffers of 320 bytes hold 160 16-bit samples, and each output buffer holds 32
        // bytes. A non-empty input is consumed whole and becomes 0x3c plus 31 zero bytes. An empty
        // one, such as at end of stream, adds no frame, so the count stays at 5.
        ShadowMediaCodec.addEncoder("test.amrnb.encoder", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
            if (in.hasRemaining()) {
                in.position(in.limit());
                out.put((byte) 0x3c).put(new byte[31]);
            }
        }));
    }

    @Test
    public void pcmIsEncodedToAmrBothWays() throws Exception {
        File pcm = new File(app.getFilesDir(), "in.pcm");
        File amr = new File(app.getFilesDir(), "out.amr");
        writePcm(pcm);
        // PcmToAmr2 runs before this test registers the encoder, yet it must write the same
        // 166-byte file that PcmToAmr writes once the encoder exists.
        IflytekSoundRecorderHelper.PcmToAmr2(pcm.getPath(), amr.getPath());
        assertAmr(amr);

        registerDeviceAmrEncoder();
        IflytekSoundRecorderHelper.PcmToAmr(pcm.getPath(), amr.getPath());
        assertAmr(amr);
    }
}
