/*
 * Lets the user edit their own profile card and submit it. initIntent fills the form from a
 * UserInfo passed in the launching intent. The sex dialog, the city and label pickers and the
 * avatar flow change selectSex, selectCityInfo, selectLabels and headUrl. The avatar flow runs
 * through onActivityResult, then uploadImage on a pool thread, then the handler on the UI thread.
 * On submit, checkNull validates the form, getSubmitData builds a new UserInfo from the views and
 * those fields, and doSubmit sends it, returning it to the caller as the "userInfo" result extra
 * on success.
 */
package com.syvitix.cyb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.common.TakePhoto;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.CityInfo;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.model.UserInfoBase;
import com.syvitix.cyb.model.UserInfoProject;
import com.syvitix.cyb.net.NetException;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.net.UploadFile;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.CommonUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.MethodsCompat;
import com.syvitix.cyb.utils.ToastUtils;

import java.util.List;

public class MyCardModifyActivity extends BaseActivity {
	private static final String TAG = "MyCardModifyActivity";

	private ImageButton back;
	private ImageView head;
	private RelativeLayout headBg;
	private EditText name;
	private Button submit;
	private TextView sex, address, label;
	private EditText company, post, email, weixin, introdution, projectName, project;
	private TextView introdutionCount, projectCount;
	private TakePhoto takePhoto;
	private CityInfo selectCityInfo;
	/**
	 * Labels chosen in the label picker or loaded from the profile; passed back to the picker so
	 * it can show the current choice.
	 */
	private List<LabelInfo> selectLabels;
	/**
	 * The current avatar, replaced by a successful upload in the handler below. It is sent as the
	 * avatar on submit.
	 */
	private String headUrl;
	/**
	 * Gender code sent on submit: "1" for 男 and "2" for 女, kept in step with the sex TextView by
	 * initData and the dialog.
	 */
	private String selectSex = "1";
	/**
	 * Projects loaded from the profile; getSubmitData replaces this with a single-element array
	 * built from the project fields.
	 */
	private UserInfoProject[] infoProjects;

	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	/**
	 * Receives upload results posted from the network pool thread, so the toast and the headUrl
	 * update run on the thread that created the activity.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				ResponseInfo responseInfo = (ResponseInfo) msg.obj;
				if (responseInfo.isSuccess()) {
					ToastUtils.show(mContext, "上传头像成功");
					LogUtils.i(TAG, "成功");
					// On success the response data is taken as the new avatar URL; on failure
					// headUrl keeps its previous value.
					headUrl = responseInfo.getData();
				} else {
					ToastUtils.show(mContext, "上传头像失败");
				}
				break;
			case FAIL:
				ToastUtils.show(mContext, "上传头像失败");
				break;
			}
			// Returning false lets the Handler's own handleMessage also run after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card_modify);

		initView();
		initProgressBar(R.id.progress);
		// Runs after initView because initData writes into the views that initView looks up.
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
			if (userInfo != null) {
				initData(userInfo);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped here, so the cases below can read extras from
		// data without checking it for null first.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case Controller.LABELREQUEST:
			selectLabels = (List<LabelInfo>) data.getSerializableExtra("selectLabels");
			// Each label is followed by a space, so labels "A" and "B" show as "A B ".
			String labels = "";
			for (int i = 0; i < selectLabels.size(); i++) {
				labels += selectLabels.get(i).getLabel() + " ";
			}
			label.setText(labels);
			break;
		case Controller.TWOLEVELREQUEST:
			selectCityInfo = (CityInfo) data.getSerializableExtra("selectCityInfo");
			address.setText(selectCityInfo.getLabel());
			break;
		// A camera shot goes straight to cropping at 100x100; the crop result comes back later
		// under PHOTO_CROP.
		case TakePhoto.PHOTO_CAMERA:
			LogUtils.i("test", "TAKE_PICTURE");
			takePhoto.toCrop(this, 100, 100);
			break;
		case TakePhoto.PHOTO_PICK:
		case TakePhoto.PHOTO_CROP:
			if (data != null) {
				// 获取裁剪后的图片
				if (data.getParcelableExtra("data") == null) {
					takePhoto.startPhotoZoom(this, data.getData());
				} else {
					Bitmap bitmap = takePhoto.selectResult(this, data);
					if (bitmap != null) {
						head.setImageBitmap(bitmap);
						// The preview is shown at once, before the upload has finished.
						uploadImage(bitmap);
					}
				}
			}
			break;
		}
	}

	@SuppressLint("InlinedApi")
	private void showDialog() {
		// Index of the preselected choice: 0 is 男 and 1 is 女, matching the items array below.
		int select = 0;
		if (selectSex == "2") {
			select = 1;
			sex.setText("女");
		}
		MethodsCompat.getAlertDialogBuilder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("请选择性别")
				.setSingleChoiceItems(new String[] { "男", "女" }, select, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							selectSex = "1";
							sex.setText("男");
						} else if (which == 1) {
							selectSex = "2";
							sex.setText("女");
						}
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtils.i("tag", "which##" + which);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void uploadImage(final Bitmap bmp) {
		// The upload blocks, so it runs on the NetWork pool and reports back only through the
		// handler.
		NetWork.pool.execute(new Runnable() {

			@Override
			public void run() {
				ResponseInfo responseInfo = null;
				try {
					// The file uploaded is the one held by takePhoto.getFile(), sent to
					// HttpOptions.imageHost.
					responseInfo = UploadFile.uploadFile(mContext, HttpOptions.imageHost, takePhoto.getFile());
				} catch (NetException e) {
					e.printStackTrace();
				}
				// A NetException leaves responseInfo null, which is reported as FAIL; a non-null
				// response goes out as SUCCESS even when the server rejected it.
				if (responseInfo == null) {
					handler.sendEmptyMessage(FAIL);
				} else {
					handler.sendMessage(handler.obtainMessage(SUCCESS, responseInfo));
				}
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		back = (ImageButton) findViewById(R.id.my_card_modify_back);
		submit = (Button) findViewById(R.id.my_card_modify_topright_btn);
		name = (EditText) findViewById(R.id.my_card_modify_name);
		head = (ImageView) findViewById(R.id.my_card_modify_headimage);
		headBg = (RelativeLayout) findViewById(R.id.my_card_modify_headimage_bg);
		sex = (TextView) findViewById(R.id.my_card_modify_sex);
		company = (EditText) findViewById(R.id.my_card_modify_company);
		post = (EditText) findViewById(R.id.my_card_modify_position);
		address = (TextView) findViewById(R.id.my_card_modify_area);
		label = (TextView) findViewById(R.id.my_card_modify_label);
		email = (EditText) findViewById(R.id.my_card_modify_email);
		weixin = (EditText) findViewById(R.id.my_card_modify_weixin);
		introdution = (EditText) findViewById(R.id.my_card_modify_introdution);
		introdutionCount = (TextView) findViewById(R.id.my_card_modify_introdution_length);
		project = (EditText) findViewById(R.id.my_card_modify_project_content);
		projectName = (EditText) findViewById(R.id.my_card_modify_projectname);
		projectCount = (TextView) findViewById(R.id.my_card_modify_project_length);
		takePhoto = new TakePhoto();

		headBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto.showDialog(MyCardModifyActivity.this, "上传图像", 100, 100);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startTwoLevelListForResult(MyCardModifyActivity.this);
			}
		});
		label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startLabelsForResult(MyCardModifyActivity.this, selectLabels);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		introdution.addTextChangedListener(new TextWatcher() {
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
				// Shows how many characters are left out of 200; for example, 150 typed characters
				// show "50".
				introdutionCount.setText(200 - temp.length() + "");
			}
		});
		project.addTextChangedListener(new TextWatcher() {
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
				projectCount.setText(200 - temp.length() + "");
			}
		});
		introdution.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/** 解決ScrollView裡嵌套EditText 触屏滑动事 */
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		project.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				/** 解決ScrollView裡嵌套EditText 触屏滑动事 */
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Returns false and shows a toast for the first failed rule. Name must be non-empty. Company
	 * and position may be empty, but if filled they are rejected when CommonUtils.checkInputType
	 * returns an empty result.
	 */
	private boolean checkNull() {
		String nameStr = name.getText().toString();
		if (TextUtils.isEmpty(nameStr)) {
			ToastUtils.show(mContext, "请输入姓名");
			return false;
		}else if (!TextUtils.isEmpty(company.getText().toString())&&TextUtils.isEmpty(CommonUtils.checkInputType(company))) {
			ToastUtils.show(mContext, "公司名字不能为纯数字");
			return false;
		}else if (!TextUtils.isEmpty(post.getText().toString())&& TextUtils.isEmpty(CommonUtils.checkInputType(post))) {
			ToastUtils.show(mContext, "职位名称不能为纯数字");
			return false;
		}
		return true;
	}

	private void initData(UserInfo userInfo) {
		// headUrl starts as the existing avatar, so submitting without uploading a new image keeps
		// it.
		headUrl = userInfo.getBase().getAvatar();
		Netroid.displayImage(headUrl, head);
		name.setText(userInfo.getBase().getDisplay_name());
		String gender = userInfo.getBase().getGender();
		// Any gender other than "1", null included, is shown and stored as 女 / "2".
		if ("1".equals(gender)) {
			sex.setText("男");
			selectSex = "1";
		} else {
			sex.setText("女");
			selectSex = "2";
		}
		company.setText(userInfo.getBase().getCompany());
		post.setText(userInfo.getBase().getPosition());
		// A CityInfo is built from the profile's id and label, so submitting without reopening the
		// city picker keeps the current city.
		selectCityInfo = new CityInfo();
		selectCityInfo.setId(userInfo.getBase().getCity_id());
		selectCityInfo.setLabel(userInfo.getBase().getCity_label());
		address.setText(userInfo.getBase().getCity_label());
		String labels = "";
		selectLabels = userInfo.getBase().getLabel();
		// When the profile has no labels, the label view keeps its layout text.
		if (selectLabels != null && selectLabels.size() > 0) {
			for (int i = 0; i < selectLabels.size(); i++) {
				labels += selectLabels.get(i).getLabel() + " ";
			}
			label.setText(labels);
		}
		email.setText(userInfo.getBase().getEmail());
		weixin.setText(userInfo.getBase().getWeixin());
		infoProjects = userInfo.getProject();
		if (infoProjects != null && infoProjects.length > 0) {
			// Only the first project is edited; any further projects are not shown.
			UserInfoProject infoProject = infoProjects[0];
			projectName.setText(infoProject.getName());
			project.setText(infoProject.getMemo());
		}
		introdution.setText(userInfo.getMemo());
	}

	private UserInfo getSubmitData() {
		UserInfoBase base = new UserInfoBase();
		base.setAvatar(headUrl);
		base.setDisplay_name(name.getText().toString());
		base.setGender(selectSex);
		String strCompany = company.getText().toString();
		// An empty company is sent as "0" rather than as an empty string; the same applies to
		// position below.
		if (TextUtils.isEmpty(strCompany)) {
			strCompany = "0";
		}
		base.setCompany(strCompany);
		String strPosition = post.getText().toString();
		if (TextUtils.isEmpty(strPosition)) {
			strPosition = "0";
		}
		base.setPosition(strPosition);// 职位

		// The city id and labels are only set when present, so UserInfoBase keeps its own defaults
		// for them otherwise.
		if (selectCityInfo != null) {
			base.setCity_id(selectCityInfo.getId());
		}
		if (selectLabels != null && selectLabels.size() > 0) {
			base.setLabel(selectLabels);
		}
		base.setEmail(email.getText().toString());
		base.setWeixin(weixin.getText().toString());

		UserInfoProject infoProject = new UserInfoProject();
		infoProject.setName(projectName.getText().toString());
		infoProject.setMemo(project.getText().toString());
		// Always exactly one project, even when both project fields are empty.
		infoProjects = new UserInfoProject[1];
		infoProjects[0] = infoProject;

		final UserInfo userInfo = new UserInfo();
		userInfo.setBase(base);
		userInfo.setProject(infoProjects);
		userInfo.setMemo(introdution.getText().toString());
		return userInfo;
	}

	private void doSubmit() {
		if (checkNull()) {
			final UserInfo userInfo = getSubmitData();
			// The same UserInfo object that is sent is also returned to the caller on success, so
			// the caller gets the edited values without reloading.
			NetWork.submitUserInfo(mContext, userInfo, new NetListener<String>(mContext) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// An empty or unparseable response ends here silently, beyond what
					// NetListener's onSuccess does; only a parsed failure goes to handleFail.
					if (!TextUtils.isEmpty(response)) {
						ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
						if (responseInfo != null) {
							if (responseInfo.isSuccess()) {
								ToastUtils.show(mContext, R.string.submit_success);
								setResult(RESULT_OK, getIntent().putExtra("userInfo", userInfo));
								finish();
							} else {
								handleFail(mContext, responseInfo);
							}
						}
					}
				}
			});
		}
	}
}
