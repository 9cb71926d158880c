package com.syvitix.cyb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.HelpSubmitInfo;
import com.syvitix.cyb.net.NetException;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.net.UploadFile;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布求助. The "type" extra (0 named, 1 anonymous) presets the anonymous switch. Pictures come
 * back from the picker through onNewIntent; on submit they are uploaded first and their URLs sent
 * with the post.
 */
public class PublishHelpActivity extends BaseActivity {

	/** Set after a successful submit; RealAnswerFragment resets it and reloads its list. */
	public static boolean IsUpdate = false;

	private static final int MAX_IMAGES = 9;
	private static final int MAX_LENGTH = 200;

	private static final int SUCCESS = 1;
	private static final int FAIL = 2;

	private ImageButton back;
	private Button submit;
	private EditText content;
	private TextView contentCount;
	private GridView images;
	private ImageButton getImage;
	private CheckBox niming;
	private TextView nimingText;

	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ImageAdapter imageAdapter;

	/**
	 * Created on the main thread, so the upload worker's result is handled on the UI thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				submitHelp((List<String>) msg.obj);
				break;
			case FAIL:
				dismissProgressDialog();
				ToastUtils.show(mContext, "上传图片失败");
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_help);

		initView();
		initIntent();
	}

	private void initIntent() {
		int type = getIntent().getIntExtra("type", 0);
		niming.setChecked(type == 1);
		showNiming(type == 1);
	}

	/**
	 * The picker starts this screen again with "code" 100 and all the checked "paths" (it opens with
	 * the current ones checked), so they replace the current ones; at most nine are kept.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getIntExtra("code", -1) != 100) {
			return;
		}
		ArrayList<String> paths = intent.getStringArrayListExtra("paths");
		imagePaths.clear();
		if (paths != null) {
			for (String path : paths) {
				if (imagePaths.size() >= MAX_IMAGES) {
					break;
				}
				if (!imagePaths.contains(path)) {
					imagePaths.add(path);
				}
			}
		}
		imageAdapter.notifyDataSetChanged();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.publish_help_back);
		submit = (Button) findViewById(R.id.publish_help_submit);
		content = (EditText) findViewById(R.id.publish_help_content);
		contentCount = (TextView) findViewById(R.id.publish_help_length);
		images = (GridView) findViewById(R.id.publish_help_images);
		getImage = (ImageButton) findViewById(R.id.publish_help_get_image);
		niming = (CheckBox) findViewById(R.id.publish_help_switch);
		nimingText = (TextView) findViewById(R.id.publish_help_niming);

		imageAdapter = new ImageAdapter();
		images.setAdapter(imageAdapter);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		getImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startImagePick(PublishHelpActivity.this, imagePaths);
			}
		});
		niming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showNiming(isChecked);
			}
		});
		// The counter shows characters left out of 200, e.g. 150 typed shows "50".
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				contentCount.setText(MAX_LENGTH - temp.length() + "");
			}
		});
	}

	private void showNiming(boolean anonymous) {
		nimingText.setText(anonymous ? "匿名" : "实名");
	}

	/**
	 * Empty content sends nothing. Without pictures the post is sent at once; otherwise every
	 * picture is uploaded on NetWork.pool first, and one failed upload stops the submit.
	 */
	private void doSubmit() {
		if (TextUtils.isEmpty(content.getText().toString())) {
			ToastUtils.show(mContext, "请输入内容");
			return;
		}
		showProgressDialog();
		if (imagePaths.size() == 0) {
			submitHelp(new ArrayList<String>());
			return;
		}
		final List<String> paths = new ArrayList<String>(imagePaths);
		NetWork.pool.execute(new Runnable() {

			@Override
			public void run() {
				List<String> urls = new ArrayList<String>();
				for (String path : paths) {
					ResponseInfo responseInfo = null;
					try {
						responseInfo = UploadFile.uploadFile(mContext, HttpOptions.imageHost, new File(path));
					} catch (NetException e) {
						e.printStackTrace();
					}
					if (responseInfo == null || !responseInfo.isSuccess()) {
						handler.sendEmptyMessage(FAIL);
						return;
					}
					urls.add(responseInfo.getData());
				}
				handler.sendMessage(handler.obtainMessage(SUCCESS, urls));
			}
		});
	}

	private void submitHelp(List<String> pictures) {
		HelpSubmitInfo info = new HelpSubmitInfo();
		info.setContent(content.getText().toString());
		info.setAnonymous(niming.isChecked() ? 1 : 0);
		info.setPicture(pictures);
		NetWork.submitHelpInfo(mContext, info, new NetListener<String>(mContext) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							IsUpdate = true;
							ToastUtils.show(mContext, R.string.submit_success);
							finish();
						} else {
							handleFail(mContext, responseInfo);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

			@Override
			public void handleNoNetWork() {
				super.handleNoNetWork();
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Reads a picked file scaled down to about the cell size.
	 */
	private Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class ImageAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.main_gridview_item, null);
			}
			ImageView photo = (ImageView) convertView.findViewById(R.id.main_gridView_item_photo);
			photo.setImageBitmap(decodeThumb(imagePaths.get(position)));
			return convertView;
		}
	}
}
