/*
 * Wraps a non-cancelable waiting dialog with an animated image, built once in the constructor from
 * layout, animation and style resources. While it shows, key events are forwarded to the owning
 * activity's key handlers. cancelDialog dismisses the dialog and drops its reference, so
 * showWaitingDialog must not be called after cancelDialog on the same instance.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

//等待对话框
public class DialogView {
	private Dialog waitingDialog;

	public DialogView(final Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(ResUtil.getLayout(context, "x3dgame_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout) v.findViewById(ResUtil.getId(context, "x3dgame_waiting_dialog_layout"));
		ImageView imageView = (ImageView) v.findViewById(ResUtil.getId(context, "x3dgame_waiting_img"));
		Animation waitingAnimation = AnimationUtils.loadAnimation(
				context, ResUtil.getAnim(context, "x3dgame_waiting_anim"));
		imageView.startAnimation(waitingAnimation);
		waitingDialog = new Dialog(context, ResUtil.getStyle(context, "x3dgame_waiting_dialog"));
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The dialog holds key focus while shown, so down, up and multiple events are passed to
		// the activity's handlers. Returning false still lets the dialog process each key itself.
		waitingDialog.setOnKeyListener (new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						int action = event.getAction();  
						switch( action )  
						{  
						case KeyEvent.ACTION_DOWN:  
							context.onKeyDown(keyCode, event);  
							break;  
						case KeyEvent.ACTION_UP:  
							context.onKeyUp(keyCode, event);  
							break;  
						case KeyEvent.ACTION_MULTIPLE:  
							context.onKeyMultiple(keyCode, event.getRepeatCount(), event );  
							break;  
						default:  
							break;  
						} 
						return false;
					}
				});
	}

	//显示等待对话框
	public void showWaitingDialog()
	{
		Log.d("[Base]DialogView", "waitingDialog show");
		// Not cancelable, so back presses and outside touches do not dismiss it; only cancelDialog
		// does.
		waitingDialog.setCancelable(false);
		waitingDialog.show();
	}

	//取消等待对话框
	public void cancelDialog()
	{
		// The null check makes repeated cancelDialog calls harmless.
		if ((waitingDialog != null) && waitingDialog.isShowing())
		{
			Log.d("[Base]DialogView", "waitingDialog dismiss");
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}
}
