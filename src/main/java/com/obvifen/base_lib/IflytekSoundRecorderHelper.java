/*
 * Wraps a speech recognizer to capture the player's voice, turn it into text and report the
 * outcome to the game through CallbackToGame. init must run first, because it creates the
 * recognizer from a key read from manifest meta-data; every other entry point logs and returns
 * while that recognizer is null. SetPath optionally turns on recording mode, in which the
 * recognizer also saves raw PCM audio to a fixed file. When the final result arrives, that file is
 * converted to a numbered AMR file, and the file name, duration and text are sent under
 * Iflytek-prefixed messages; otherwise only the text goes out under WX-prefixed messages. Partial
 * texts collect in mIatResults between VoiceStart and the final result, and all state is static
 * and shared by every call.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AmrInputStream;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekSoundRecorderHelper {

    protected static final String TAG = "[Base]IflytekSound";

    /**
     * Partial texts keyed by each result's "sn" value; the LinkedHashMap keeps insertion order, so
     * joining the values gives the transcript in arrival order.
     */
    public static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Must be an Activity, since VoiceStart and VoiceStop cast it to run work on the UI thread.
     */
    private static Context sContext;
    private static final int RECORDCODE = 3;
	public static SpeechRecognizer mIat;
	/**
	 * When true, the final result is converted with PcmToAmr2 instead of the AmrInputStream path
	 * in PcmToAmr.
	 */
	public static boolean isUseOpencore = false;
	
	private static String mCurPath = "";
	/**
	 * Grows by one on every final result, so successive AMR files are record_android_0.amr,
	 * record_android_1.amr and so on.
	 */
	private static int mRandomCount = 0;
	private static int mLastStartSecond = 0;
	private static int mLastStopSecond = 0;
	/**
	 * Set only by SetPath; it chooses between the Iflytek and WX callback names and decides
	 * whether audio is converted.
	 */
	private static boolean mIsRecord = false;
	private static String pathName = null;
	
	public static void init(final Context context) {
		sContext = context;
        try{
		    ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
											PackageManager.GET_META_DATA);
		    // Prefixing "=" makes the utility argument read "appid=" followed by the meta-data
		    // value.
		    String key = "="+appInfo.metaData.getString("XF_KEY");
		    SpeechUtility.createUtility(sContext, "appid" + key);
		   	mIat = SpeechRecognizer.createRecognizer(sContext, null);
			if(mIat == null)
			{
				Log.e(TAG, "init ifly failed, mIat is null");
			}
			else
			{
		   	    // Fixed session settings applied once; SetPath later adds the parameters that make
		   	    // the recognizer save audio.
		   	    mIat.setParameter("params", null);
		   	    mIat.setParameter("engine_type", "cloud");
		   	    mIat.setParameter("result_type", "json");
		   	    mIat.setParameter("language", "zh_cn");
		   	    mIat.setParameter("accent", "mandarin");
		   	    mIat.setParameter("vad_bos", "4000");
		   	    mIat.setParameter("vad_eos", "1000");
		   	    mIat.setParameter("asr_ptt", "1");
			}
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't Read the xf key from mainfest");
            e.printStackTrace();
        } catch(Exception e){
			Log.e(TAG, "init ifly failed" + e.toString());
			e.printStackTrace();
		}
	}

	public static void SetPath(String pp) {
		if(mIat == null) {
			Log.e(TAG, "SetPath failed,mIat is null");
			return;
		}
		if(pathName == null) {
			// pathName is assigned before the directory check, so only the first call can set up
			// recording, and mIsRecord becomes true only if the directory exists or was created.
			pathName = pp + File.separator + "record" + File.separator + "local";
			File fl = new File(pathName);
			if (!fl.exists() && !fl.mkdirs()) {
				return;
			}
			mIat.setParameter("audio_format","pcm");
			// Every session overwrites this one PCM file; onResult reads it back when the final
			// result arrives.
			mIat.setParameter("asr_audio_path", pathName + File.separator + "record_android.pcm");
			// 8000 Hz is the narrowband rate that AMR-NB encoding works at.
			mIat.setParameter("sample_rate", "8000");
			mIsRecord = true;
		}
	}
	
	public static void VoiceStart()
    { 
    	if(mIat == null)
    	{
    		Log.e(TAG, "VoiceStart failed,mIat is null");
    		return;
    	}

        // A nonzero return means the permission is missing; a toast is shown and no session
        // starts.
        if (DeviceHelper.checkPermission(sContext, Manifest.permission.RECORD_AUDIO, RECORDCODE) != 0) {
            Toast.makeText(sContext, "语音功能需要开启录音权限", Toast.LENGTH_LONG).show();
            return;
        }
    	((Activity)sContext).runOnUiThread(new Runnable(){
		    public void run(){
			    try {
				    // Clearing here means GetResult joins only the pieces of the new session.
				    mIatResults.clear();
                    // Stored in seconds; onResult subtracts it from the stop time to get the
                    // duration.
                    mLastStartSecond = (int)Calendar.getInstance().getTimeInMillis() / 1000;
				    int ret = mIat.startListening(mRecoListener);
				    // No callback is sent to the game when starting fails.
				    if (ret != 0) {
					    Log.e(TAG, "xfvoice fail at start");
					    return;
				    } 
				} catch (Exception e) {
					Log.e(TAG, "xfvoice exception at start");
				}
			}
		});
	}
	
	/**
	 * Ends audio capture; the remaining text still arrives through mRecoListener with isLast set.
	 */
	public static void VoiceStop()
    {
    	if(mIat == null)
    	{
    		Log.e(TAG, "VoiceStop failed,mIat is null");
    		return;
    	}
    	
        ((Activity)sContext).runOnUiThread(new Runnable(){
            public void run(){
            try {
                mIat.stopListening();
            } catch (Exception e) {
                Log.e(TAG, "xfvoice exception at stop");
            }
        }});
	}
	
	/**
	 * Unlike start and stop, this runs on the caller's thread.
	 */
	public static void VoiceCancel()
    {
    	if(mIat == null)
    	{
    		Log.e(TAG, "VoiceCancel failed,mIat is null");
    		return;
    	}
    	
	    try {
		    mIat.cancel();
	    } catch (Exception e) {
		    Log.e(TAG, "xfvoice exception at cancel");
	    }
	}

	/**
	 * Expects {"ws":[{"cw":[{"w":...}]},...]} and joins the first candidate of each word; for
	 * example, two entries with w "ni" and "hao" give "nihao". On a parse error it returns
	 * whatever was joined before the failure.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
	
	/**
	 * Single listener shared by every session; only the isLast result sends the finish message.
	 */
	public static RecognizerListener mRecoListener
		= new RecognizerListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = GetResult(results);

			if (isLast) {
                mLastStopSecond = (int)Calendar.getInstance().getTimeInMillis() / 1000;
                // Whole seconds; for example, a start at 100 and a stop at 103 give a duration of
                // 3.
                int duration = mLastStopSecond - mLastStartSecond;
				

				mCurPath = String.format("record_android_%s.amr", mRandomCount++);
				
				if (mIsRecord) { 
					try {
						// Any conversion exception is reported as "error" and the text is dropped.
						if (!isUseOpencore)
                        	PcmToAmr(pathName+ File.separator + "record_android.pcm", pathName + File.separator + mCurPath);
						else
                        	PcmToAmr2(pathName+ File.separator + "record_android.pcm", pathName + File.separator + mCurPath);
					} catch (Exception e) {
						Log.e(TAG, "pcm2amr failed.");
						e.printStackTrace();
						CallbackToGame.send("IflytekVoiceHelper_OnVoiceFinish", "error");
						return;
					}

					// Payload is "file@seconds@text", e.g. "record_android_2.amr@3@nihao"; a failed
					// conversion above is reported as "error" instead.
					CallbackToGame.send("IflytekVoiceHelper_OnVoiceFinish", mCurPath + "@" + duration + "@" + text);
				} else {
					// In non-recording mode the game receives only the joined text.
					CallbackToGame.send("WXVoiceHelper_OnVoiceFinish", text);
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Errors map to "error" in recording mode and to an empty text otherwise.
			if(mIsRecord)
			{
				CallbackToGame.send("IflytekVoiceHelper_OnVoiceFinish", "error");
			} else {
				CallbackToGame.send("WXVoiceHelper_OnVoiceFinish", "");
			}
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if(mIsRecord)
			{
				CallbackToGame.send("IflytekVoiceHelper_OnVolumeChange", String.valueOf(volume));
			} else {
				CallbackToGame.send("WXVoiceHelper_OnVolumeChange", String.valueOf(volume));
			}
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
	};
	

	/**
	 * Stores this piece under its "sn" value and returns all stored pieces joined in order; for
	 * example, sn 1 "ni" followed by sn 2 "hao" returns "nihao". A repeated sn replaces the
	 * earlier piece in its original position.
	 */
	public static String GetResult(RecognizerResult results) {
		String text = parseIatResult(results.getResultString());

		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuilder resultBuffer = new StringBuilder();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		return resultBuffer.toString();
	}
	
	/**
	 * Encodes the saved PCM through AmrInputStream and writes it after the AMR file header, which
	 * players use to recognise the format.
	 */
	public static void PcmToAmr(String pcmDest, String amrDest) throws IOException
	{
		InputStream is = new FileInputStream(pcmDest);
		AmrInputStream ais = new AmrInputStream(is);
		File fl =new File(amrDest);
		fl.createNewFile();
		OutputStream os = new FileOutputStream(fl);
		byte bufAmr[] = new byte[1024 * 4];
		os.write('#');
		os.write('!');
		os.write('A');
		os.write('M');
		os.write('R');
		os.write('\n');
		int len = 0;
		// read returns 0 while no frame is ready, and -1 at end of input, which ends the loop.
		while((len = ais.read(bufAmr)) != -1) {
			os.write(bufAmr, 0, len);
		}
		os.close();
		ais.close();
	}
	
	/**
	 * Delegates the whole conversion to AmrEncoder and logs its return code.
	 */
	public static void PcmToAmr2(String pcmDest, String amrDest) throws Exception {
	
		// A nonzero return code is thrown, so callers can tell failure from success.
		int ret = AmrEncoder.Pcm2Amr(pcmDest, amrDest);
        
		Log.i(TAG, "AmrEncoder.Pcm2Amr2 return:" + ret);
		if (ret != 0) throw new IOException("Pcm2Amr returned " + ret);
	}
}
