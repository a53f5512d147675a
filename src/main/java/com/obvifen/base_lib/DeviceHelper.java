/*
 * Device helpers that read a CPU hardware name, keep key/value pairs in one JSON file on external
 * storage, and request a runtime permission. The device id methods wrap getdattKC and updattKV.
 * Both of those read the whole file into one string and parse it as a JSON object. updattKV
 * creates the folder and file when needed, sets the key and rewrites the whole file. Both return
 * quietly, with an empty string or no write, when storage is not mounted or a step fails.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 设备信息读写辅助类
 */
public class DeviceHelper {
	private static final String TAG = "[Base]DeviceHelper";

	public static String GetHardwareCpuName() {
		String line;
		String cpuName = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader bufferedReader = new BufferedReader(fr);
			// Scans every line and keeps the last one containing Hardware. The name is the text
			// between the first and second colon, so "Hardware : abc" gives " abc" with its
			// leading space.
			while ((line = bufferedReader.readLine()) != null) {
				if (line.contains("Hardware")) {
					cpuName = line.split(":")[1];
				}
			}
			bufferedReader.close();
		} catch (IOException e) {
			Log.e(TAG, "GetHardwareCpuName Open /proc/cpuinfo Error");
			e.printStackTrace();
		}
		// Falls back to Build.HARDWARE when the file could not be read or had no matching line.
		if (cpuName == null) {
			cpuName = Build.HARDWARE;
		}
		Log.e(TAG, "GetHardwareCpuName:" + cpuName);
		return cpuName;
	}

	/**
	 * Relative to the external storage root; both the read and the write join it to that root.
	 */
	private static String filepath = "/Android/data/code/sstem/device.log";

	public static void updateDeviceid(String deviceid) {
		updattKV("deviceid", deviceid);
	}

	public static String getDeviceid() {
		return getdattKC("deviceid");
	}

	/**
	 * 读取设备信息
	 *
	 * @param key 关键字
	 * @return 相应内容
	 */
	public static String getdattKC(String key) {
		String content = "";

		// sd卡是否插入
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

		if (!sdCardExist) {
			Log.e(TAG, "getdattKC Sd Card is not present");
			return content;
		}

		String dir = Environment.getExternalStorageDirectory().getAbsoluteFile() + filepath;
		File file = new File(dir);
		if (!file.exists()) {
			//不存在
			return content;
		} else {
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader(file));// 读入数据

				StringBuffer text = new StringBuffer();
				String line = bufferedReader.readLine();
				while (line != null) {
					text.append(line);
					line = bufferedReader.readLine();
				}
				bufferedReader.close();

				String cfg = text.toString();

				JSONObject jObject = new JSONObject(cfg);

				// getString throws when the key is absent, and the catch below turns that into the
				// empty-string result.
				return jObject.getString(key);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 写入设备信息
	 *
	 * @param key       关键字
	 * @param deviceid 新内容，不存在时将创建
	 */
	public static void updattKV(String key, String deviceid) {

		if (null == key || null == deviceid) {
			Log.e(TAG, "updattKV Sd Card is not present");
			return;
		}

		// sd卡是否插入
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

		if (!sdCardExist) {
			Log.e(TAG, "updattKV Sd Card is not present");
			return;
		}
		try {
			String dir = Environment.getExternalStorageDirectory().getAbsoluteFile() + filepath;
			File file = new File(dir);
			File parentDir = file.getParentFile();
			if (null == parentDir) {
				return;
			}
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			if (!file.exists()) {
				boolean isSave = file.createNewFile();
				if (!isSave) {
					return;
				}
			}

			BufferedReader input = new BufferedReader(
					new FileReader(file));// 读入数据
			StringBuilder buffer = new StringBuilder();
			String line = input.readLine();
			while (line != null) {
				buffer.append(line);
				line = input.readLine();
			}
			input.close();

			String cfg = buffer.toString();
			// A new or empty file is treated as an empty object so the first key can be added.
			if (cfg.equals("")) {
				cfg = "{}";
			}

			JSONObject jObject = new JSONObject(cfg);

			jObject.put(key, deviceid);// 写入新内容
			// FileOutputStream truncates the file, so the updated object replaces all old content.
			FileOutputStream fOut = new FileOutputStream(file);

			// 写入到文件
			fOut.write(jObject.toString().getBytes(StandardCharsets.UTF_8));
			fOut.close();// 最后关闭文件

		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

	// 权限检测，如果未获取到权限，则弹出提示对话框让玩家赋权
	public static int checkPermission(Context _ctx, String permission, int responseCode) {
		int ret = 0;
		// Below API 23 no runtime check runs and ret stays 0, which equals PERMISSION_GRANTED.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ret = ContextCompat.checkSelfPermission(_ctx, permission);
			Log.e(TAG, "checkSelfPermission ret:" + ret);
			if (ret != PackageManager.PERMISSION_GRANTED) {
				Log.e(TAG, "openCamera:start request");
				// The cast needs an Activity context. The answer arrives later in that activity's
				// permission callback with responseCode, while this method returns the status from
				// before the request.
				ActivityCompat.requestPermissions((Activity) _ctx,
						new String[]{permission},
						responseCode);
			}
		}
		return ret;
	}
}
