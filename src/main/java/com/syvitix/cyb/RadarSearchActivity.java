package com.syvitix.cyb;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.ContactInfo;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片导入. Reads the phone's contacts, uploads them, and shows how many were read and sent and
 * how many of them already use the app. The invite button opens the friend list, where the
 * imported contacts can be invited.
 */
public class RadarSearchActivity extends BaseActivity {

	private TextView readText;
	private TextView uploadText;
	private Button invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radar_search);

		initView();
		uploadContacts(readContacts());
	}

	private void initView() {
		readText = (TextView) findViewById(R.id.radar_search_txt1);
		uploadText = (TextView) findViewById(R.id.radar_search_txt2);
		invite = (Button) findViewById(R.id.radar_search_invite);

		invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startMyFriendActivity(mContext);
				finish();
			}
		});
	}

	/**
	 * One entry per phone number in the address book, with the contact's display name. A
	 * contact with two numbers gives two entries.
	 */
	private List<ContactInfo> readContacts() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String phone = cursor.getString(1);
				if (TextUtils.isEmpty(phone)) {
					continue;
				}
				ContactInfo info = new ContactInfo();
				info.setName(cursor.getString(0));
				// Spaces and dashes of formatted numbers are dropped, e.g. "138-0013 8000" gives
				// "13800138000".
				info.setPhone(phone.replaceAll("[\\s-]", ""));
				contacts.add(info);
			}
			cursor.close();
		}
		readText.setText("已读取通讯录联系人 " + contacts.size() + " 位");
		return contacts;
	}

	private void uploadContacts(final List<ContactInfo> contacts) {
		NetWork.uploadPhone(mContext, contacts, new NetListener<String>(mContext) {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				uploadText.setText("正在上传...");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							// The server answers with the contacts that already use the app.
							List<FriendInfo> matches = JSONUtil.jsonToList(responseInfo.getData(), FriendInfo.class);
							uploadText.setText("已上传 " + contacts.size() + " 位，其中 " + matches.size() + " 位已加入");
						} else {
							uploadText.setText("上传失败");
							handleFail(mContext, responseInfo);
						}
					}
				}
			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				uploadText.setText("上传失败");
			}

			@Override
			public void handleNoNetWork() {
				super.handleNoNetWork();
				uploadText.setText("上传失败");
			}
		});
	}
}
