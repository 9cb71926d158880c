// Stand-in for the PhotoWallActivity of the com.chinark.apppickimagev3 image picker library, written
// for this project (the library itself is not used).
package com.chinark.apppickimagev3.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvitix.cyb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择图片
 * 
 * Lists the device's images (newest first) for the user to check. Extra "imagePathList" (paths
 * already picked) pre-checks them. Confirm starts the host screen again (CLEAR_TOP|SINGLE_TOP, so
 * it gets onNewIntent and this screen closes) with "code" = 100 and "paths" = every checked path.
 * The only host is PublishHelpActivity.
 */
public class PhotoWallActivity extends Activity {

	private static final String HOST_ACTIVITY = "com.syvitix.cyb.PublishHelpActivity";
	private static final int CODE_PICKED = 100;
	/**
	 * Longest side, in pixels, a thumbnail is decoded to.
	 */
	private static final int THUMB_SIZE = 240;

	private List<String> imagePaths = new ArrayList<String>();
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	private PhotoWallAdapter adapter;
	private LruCache<String, Bitmap> thumbCache;
	private ExecutorService loader = Executors.newFixedThreadPool(2);
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);

		ArrayList<String> picked = getIntent().getStringArrayListExtra("imagePathList");
		if (picked != null) {
			selectedPaths.addAll(picked);
		}
		thumbCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		imagePaths = getImagePaths();

		GridView grid = (GridView) findViewById(R.id.photo_wall_grid);
		adapter = new PhotoWallAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
				} else {
					selectedPaths.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.topbar_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), HOST_ACTIVITY);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("code", CODE_PICKED);
				intent.putStringArrayListExtra("paths", selectedPaths);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.shutdownNow();
	}

	/**
	 * Absolute paths of the images in the media store, newest first. Empty if there is no media
	 * store to ask.
	 */
	private List<String> getImagePaths() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return paths;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path != null) {
				paths.add(path);
			}
		}
		cursor.close();
		return paths;
	}

	/**
	 * Decodes the thumbnail off the UI thread; a recycled view only takes the bitmap of the path
	 * it still shows.
	 */
	private void loadThumb(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap cached = thumbCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		loader.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = decodeThumb(path);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						thumbCache.put(path, bitmap);
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE || options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class PhotoWallAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(PhotoWallActivity.this, R.layout.photo_wall_item, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String path = imagePaths.get(position);
			loadThumb(path, holder.photo);
			boolean checked = selectedPaths.contains(path);
			holder.checkBox.setChecked(checked);
			if (checked) {
				holder.photo.setColorFilter(getResources().getColor(R.color.image_checked_bg));
			} else {
				holder.photo.clearColorFilter();
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView photo;
		CheckBox checkBox;
	}
}
