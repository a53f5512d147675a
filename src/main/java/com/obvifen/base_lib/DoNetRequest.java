/*
 * Performs an HTTP GET and passes the whole response body to the game as an HttpGetResponse
 * message through CallbackToGame. DoGetRequest runs doGetTrans on a new thread per call, because
 * Android rejects network I/O on the main thread.
 */
package com.obvifen.base_lib;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DoNetRequest{
    private static final String TAG = "[Base]DoNetRequest";

    public static void init(Context context)
	{
    }

	/**
	 * 执行GET请求
	 */
    public static void doGetTrans(String request_url) throws IOException
	{
        Log.e(TAG, "doGetTrans begin");
		//创建StringBuilder对象存储返回值
		StringBuilder dataBuilder = new StringBuilder();
		//建立连接
		URL url = new URL(request_url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		//获取返回值
		conn.connect();
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line="";
		// Lines are appended without newlines, so a multi-line body reaches the game as a single
		// line.
		while((line=br.readLine())!=null){
			dataBuilder.append(line);
		}

		br.close();
		conn.disconnect();

        Log.i(TAG, "android call GameMain->HttpGetResponse");
        CallbackToGame.send("HttpGetResponse", dataBuilder.toString());
    }

    /**
     * 执行GET请求处理逻辑
     */
    public static void DoGetRequest(String request_url)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doGetTrans(request_url);
                } catch (IOException e) {
					e.printStackTrace();
				}
            }
        }).start();
    }
}
