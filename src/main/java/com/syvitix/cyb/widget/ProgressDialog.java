/*
 * Runs the rotate animation on the loading icon only between show and dismiss; touches outside the
 * dialog do not close it.
 */
package com.syvitix.cyb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.syvitix.cyb.R;

/**
 * 加载中对话框：居中一个转动的图标
 */
public class ProgressDialog extends Dialog {

	private ImageView loading;

	public ProgressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_process);
		setCanceledOnTouchOutside(false);
		loading = (ImageView) findViewById(R.id.progress_dialog_loading);
	}

	@Override
	public void show() {
		super.show();
		// Started after super.show so the icon is attached to a showing window.
		loading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_rotate));
	}

	@Override
	public void dismiss() {
		loading.clearAnimation();
		super.dismiss();
	}

}
