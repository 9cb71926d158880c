/*
 * Gets a square-cropped picture over several activity round trips that share the fields width,
 * height and file. showDialog stores the crop size and starts either the camera, which writes to
 * file, or the gallery picker. The crop screen then reads the stored size, and selectResult
 * overwrites the same file with the crop, so getFile always names the latest saved result.
 */
package com.syvitix.cyb.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照/相册选图并裁剪
 * 
 * Request codes: PHOTO_PICK (gallery) and PHOTO_CAMERA come back to the activity's
 * onActivityResult; the camera photo goes to toCrop, a picked image to startPhotoZoom, and the
 * crop result (PHOTO_CROP, carrying the "data" bitmap) to selectResult.
 */
public class TakePhoto {

	public static final int PHOTO_PICK = 3021;
	public static final int PHOTO_CAMERA = 3022;
	public static final int PHOTO_CROP = 3023;

	/**
	 * The camera writes its photo here, and selectResult then overwrites it with the cropped image.
	 */
	private File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/icy/cache/",
			"icy_photo.jpg");

	/**
	 * Crop size in pixels for the next startPhotoZoom, set by showDialog and by toCrop. A gallery
	 * result passed straight to startPhotoZoom therefore uses the size given to the last
	 * showDialog.
	 */
	private int width;
	private int height;

	/**
	 * 选择拍照或相册
	 * 
	 * @param w 裁剪宽
	 * @param h 裁剪高
	 */
	public void showDialog(final Activity activity, String title, int w, int h) {
		width = w;
		height = h;
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The camera app writes to EXTRA_OUTPUT, so the directory must exist
							// first; mkdirs does nothing if it already exists.
							file.getParentFile().mkdirs();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							activity.startActivityForResult(intent, PHOTO_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							activity.startActivityForResult(intent, PHOTO_PICK);
						}
					}
				}).create().show();
	}

	/**
	 * 裁剪拍好的照片
	 */
	public void toCrop(Activity activity, int w, int h) {
		width = w;
		height = h;
		startPhotoZoom(activity, Uri.fromFile(file));
	}

	/**
	 * 裁剪图片, the result carries the bitmap as "data"
	 */
	public void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect of 1 by 1 asks the crop screen for a square frame, so showDialog(..., 200,
		// 200) leads to a 200 by 200 result.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, PHOTO_CROP);
	}

	/**
	 * 获取裁剪结果 and save it as JPEG to getFile(), the file that is uploaded.
	 * 
	 * @return the cropped bitmap, or null if data holds none
	 */
	public Bitmap selectResult(Activity activity, Intent data) {
		Bitmap bitmap = data.getParcelableExtra("data");
		if (bitmap != null) {
			try {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				// Quality 100 is JPEG's highest setting. The bitmap is returned whether or not the
				// save succeeded, because an IOException is only printed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public File getFile() {
		return file;
	}
}
