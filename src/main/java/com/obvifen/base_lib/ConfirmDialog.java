/*
 * Shows a one-button notice activity whose title and message come from static fields set by start,
 * so start must run before the activity is created. Tapping the confirm button calls the listener
 * if one is set, then closes the activity. The title and message views also get this click
 * listener, but onClick only acts on the confirm button's id. onKeyDown returns false without
 * calling the superclass, so this activity does no key-down handling of its own.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmDialog extends Activity implements View.OnClickListener {
    private static final String TAG = "[Base]ConfirmDialog";
    
    /**
     * Public and static, so it holds the listener from the latest start call until another call
     * replaces it.
     */
    public static X3DListener mListener = null;
    private static String CONTENT = null;
    private static String TITLE = null;

    public static void start(Context context, X3DListener listener, String title, String msg){
		TITLE = title;
		CONTENT = msg;
        mListener = listener;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ConfirmDialog.class);
		context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayout(this, "x3dgame_confirm_dialog"));
        LinearLayout confirmBtn = (LinearLayout) findViewById(ResUtil.getId(this, "x3d_confirm_btn"));
        confirmBtn.setOnClickListener(this);
		TextView title = (TextView) findViewById(ResUtil.getId(this, "x3d_textbox_title"));
		title.setText(TITLE);
		title.setOnClickListener(this);
        TextView textboxContent = (TextView) findViewById(ResUtil.getId(this, "x3d_textbox_content"));
        textboxContent.setText(CONTENT);
        textboxContent.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        if (v.getId() == ResUtil.getId(this,"x3d_confirm_btn")) {
            // The listener runs before finish, while the activity is still open.
            if(mListener != null){
                mListener.x3dCallback();
            }
            Log.e(TAG, "confirm_btn onClick" );
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
    }
}
