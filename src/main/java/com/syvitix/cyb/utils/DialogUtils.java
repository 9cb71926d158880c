/*
 * Builds the app's dialogs. An instance is a custom confirm dialog: setContent sets its text and
 * its OK action goes to a DialogCallBack. The static methods build a scrolling message dialog, the
 * update prompt for a VersionData and the share-target list, each shown at once.
 */
package com.syvitix.cyb.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.VersionData;

/**
 * As an instance: a confirm dialog (layout dialog_custom). Cancel dismisses it; OK calls the
 * callback, which dismisses it itself. The statics build the other app dialogs.
 */
public class DialogUtils extends Dialog {

	private TextView content;
	private DialogCallBack callBack;

	public interface DialogCallBack {
		void dialogdo(View v);
	}

	/**
	 * The views are looked up right after setContentView, so setContent works before show is
	 * called.
	 */
	public DialogUtils(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_custom);
		content = (TextView) findViewById(R.id.tip_content);
		findViewById(R.id.tip_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tip_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, OK does nothing and the dialog stays open.
				if (callBack != null) {
					callBack.dialogdo(v);
				}
			}
		});
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setDialogCallback(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * A titled dialog with scrollable text and one OK button (listener may be null).
	 */
	public static void showDialog(Context context, int titleId, int contentId,
			DialogInterface.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_scroll_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.common_scroll_content);
		// contentId is a string resource id, so the text comes from resources.
		text.setText(contentId);
		// The positive button closes the dialog after calling the listener, so a null listener
		// simply closes it.
		new AlertDialog.Builder(context).setTitle(titleId).setView(view)
				.setPositiveButton(R.string.main_confirm, listener).show();
	}

	/**
	 * Offers data.getDownloadurl() (opened with ACTION_VIEW) and returns the dialog already shown.
	 * Every exit dismisses it. cancelable: true lets the back key / an outside touch also close it
	 * (start-up), false leaves only the two buttons (settings).
	 */
	public static AlertDialog showUpdateVersionDialog(final Context context, final VersionData data,
			boolean cancelable) {
		String message = data.getMemo();
		// Worked case: memo "" with version "2.1" shows 2.1 as the message, while a non-empty memo
		// is shown as it is.
		if (message == null || message.length() == 0) {
			message = data.getVersion();
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.apk_update_title)
				.setMessage(message)
				.setPositiveButton(R.string.sure_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing first keeps the prompt from staying on screen behind whatever
						// app ACTION_VIEW opens.
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownloadurl()));
						context.startActivity(intent);
					}
				}).setNegativeButton(R.string.cancle_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// Applied to the created dialog before it is shown, so the caller receives a dialog
		// already on screen that it can dismiss.
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * Items, in the order the callers' which switches expect: 0 微信好友, 1 微信朋友圈, 2 新浪微博, 3 QQ.
	 */
	public static void showShareDialog(Context context, DialogInterface.OnClickListener listener) {
		// A tap calls the listener with which set to the item's index, then closes the list.
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(new String[] { "微信好友", "微信朋友圈", "新浪微博", "QQ" }, listener).show();
	}
}
