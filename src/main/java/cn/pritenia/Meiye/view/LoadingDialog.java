/*
 * Shows a modal loading indicator. The constructor builds a styled Dialog and inflates a layout
 * holding an image. showDialog attaches that layout, applies the cancel flag, centers the window
 * and starts the image's frame animation, and dismiss stops the animation before hiding. show()
 * forwards the stored cancelable field, while showDialog uses its own argument.
 */
package cn.pritenia.Meiye.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;

public class LoadingDialog {
	
	Dialog dialog;
	Context context;
	View view;
	ImageView loadingImage;
	AnimationDrawable animation;
	boolean cancelable = true;
	
	public LoadingDialog(Context context){
		this.context = context;
		dialog = new Dialog(context, R.style.loading_dialog);
		view = LayoutInflater.from(context).inflate(R.layout.sample_loading_dialog_layout, null);
		loadingImage = (ImageView) view.findViewById(R.id.loading_image);
	}
	
	public synchronized void show(){
		showDialog(cancelable);
	}
	
	public synchronized void showDialog(boolean cancelable){
		// Calling this again while the dialog is up does nothing, so the animation is never
		// restarted mid-run.
		if (!dialog.isShowing()){
			dialog.setContentView(view);
			dialog.setCancelable(cancelable);
			dialog.show();
			dialog.getWindow().setGravity(Gravity.CENTER);
			// The image's drawable must be an AnimationDrawable, or this cast throws.
			animation = (AnimationDrawable) loadingImage.getDrawable();
			animation.start();
		}
	}
	
	public synchronized void dismiss(){
		if (dialog.isShowing()){
			animation = (AnimationDrawable) loadingImage.getDrawable();
			animation.stop();
			dialog.dismiss();
		}
	}
	
	/**
	 * Stores the flag that show() passes on; showDialog uses its argument instead.
	 */
	public void setCancelable(boolean cancelable){
		this.cancelable = cancelable;
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}

}
