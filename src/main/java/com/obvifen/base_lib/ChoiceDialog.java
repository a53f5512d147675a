/*
 * Shows a full-screen activity with a title, a message, agree and cancel buttons and an optional
 * sign toggle, then acts on the user's choice. start stores its arguments in static fields and
 * launches the activity, and onCreate reads those fields, so start must run before each launch.
 * Agree finishes the activity, sets resumeFromChoiceDialog and calls the listener. Cancel finishes
 * this activity and the launching one, then ends the process.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChoiceDialog extends Activity implements View.OnClickListener 
{
	private static final String TAG = "[Base]ChoiceDialog";
	
	private static X3DListener mListener = null;
	private static String CONTENT = null;
	private static String TITLE = null;
	private static boolean mShowSign = false;
	private static Context mContext;
	/**
	 * Set to true only by the agree path; nothing in this class resets it.
	 */
	public static boolean resumeFromChoiceDialog = false;

	public static void start(Context context, X3DListener listener, String title, String msg, boolean ifShowSign)
	{
		mContext = context;
		CONTENT = msg;
		TITLE = title;
		mListener = listener;
		mShowSign = ifShowSign;
		Intent intent = new Intent();
		// NEW_TASK lets the launch work when the context is not an Activity, such as an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, ChoiceDialog.class);
		mContext.startActivity(intent);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayout(this, "x3dgame_choice_dialog"));
		btnSign = (Button) findViewById(ResUtil.getId(this, "x3d_choice_sign"));
		btnSign.setOnClickListener(this);
		Button btnAgree = (Button) findViewById(ResUtil.getId(this, "x3d_agree_btn"));
		btnAgree.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(ResUtil.getId(this, "x3d_cancel_btn"));
		btnCancel.setOnClickListener(this);
		TextView title_textbox = (TextView) findViewById(ResUtil.getId(this, "x3d_single_textbox_title"));
		title_textbox.setText(TITLE);
		TextView textbox = (TextView) findViewById(ResUtil.getId(this, "x3d_single_textbox"));
    	textbox.setText(CONTENT);
		LinearLayout signLayout = (LinearLayout) findViewById(ResUtil.getId(this, "x3d_sign_layout"));
		// GONE removes the sign row from the layout so it takes no space.
		if (!mShowSign) {
			signLayout.setVisibility(LinearLayout.GONE);
			title_textbox.setVisibility(TextView.VISIBLE);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Flipped by each tap on the sign button. It only swaps that button's background; the agree
	 * path does not check it.
	 */
	private boolean signFlag = false;//勾选同意用户协议默认为不选中
	private Button btnSign;
	public void onClick(View v)
	{
		if (v.getId() == ResUtil.getId(this,"x3d_choice_sign")){
			signFlag = !signFlag;
			if(signFlag){
				btnSign.setBackgroundResource(ResUtil.getDrawable(mContext, "x3d_sign_selected"));
			} else {
				btnSign.setBackgroundResource(ResUtil.getDrawable(mContext, "x3d_sign_normal"));
			}
			return;
		} else if(v.getId() == ResUtil.getId(this,"x3d_agree_btn")){
			Log.e(TAG, "agree_btn onClick" );
			// Cleared before finishing so the static field no longer holds the launching context.
			mContext = null;
			finish();
			resumeFromChoiceDialog = true;
			mListener.x3dCallback();
		} else if (v.getId() == ResUtil.getId(this,"x3d_cancel_btn")) {
			Log.e(TAG, "cancel_btn onClick" );
			// Finishes this dialog, then the launching context if it is an Activity, then exits
			// the whole process with status 0.
			finish();
			/**关闭程序*/
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
			mContext = null;
			System.exit(0);
		}
	}

}
