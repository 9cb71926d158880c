/*
 * Checks three rules the screen tests depend on. The server envelope keeps its data field as text,
 * which JSONUtil then parses a second time into an object or a list. NumberUtils.isHighVersion
 * compares dotted versions part by part. CYBData reports a login exactly while an access token is
 * stored. The login test uses the application context's shared storage, so it saves, clears and
 * re-saves the account in order and ends logged out.
 */
package com.syvitix.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.model.HelpInfo;
import com.syvitix.cyb.model.VersionData;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.NumberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules the jobs rest on: the server envelope, the version comparison and the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePartsTest {

	@Test
	public void envelopeCarriesObjectAndArrayDataAsText() {
		// The data object stays raw JSON text inside ResponseInfo, so the version is read with a
		// second jsonToObject call on getData().
		ResponseInfo object = JSONUtil.jsonToObject(
				"{\"status\":1,\"msg\":\"\",\"data\":{\"version\":\"1.2\",\"versionCode\":3}}", ResponseInfo.class);
		assertTrue(object.isSuccess());
		assertEquals(3, JSONUtil.jsonToObject(object.getData(), VersionData.class).getVersionCode());

		ResponseInfo array = JSONUtil.jsonToObject(
				"{\"status\":1,\"data\":[{\"id\":\"7\",\"picture\":{\"smallPicture\":[\"a\"]}},{\"id\":\"8\"}]}",
				ResponseInfo.class);
		List<HelpInfo> posts = JSONUtil.jsonToList(array.getData(), HelpInfo.class);
		assertEquals("a", posts.get(0).getPicture().getSmallPicture().get(0));
		// The second post has no picture key, yet getPicture() still returns an object whose list
		// is empty, so callers can read the list without a null check.
		assertTrue(posts.get(1).getPicture().getPicture().isEmpty());

		ResponseInfo empty = JSONUtil.jsonToObject("{\"status\":1999,\"msg\":\"数据为空\"}", ResponseInfo.class);
		assertFalse(empty.isSuccess());
		// Only the success status counts as success: 1999 fails, and so does an envelope with no
		// status. Non-JSON text gives null from jsonToObject but an empty list from jsonToList.
		assertFalse(JSONUtil.jsonToObject("{\"msg\":\"no status\"}", ResponseInfo.class).isSuccess());
		assertNull(JSONUtil.jsonToObject("<html>", ResponseInfo.class));
		assertTrue(JSONUtil.jsonToList("<html>", HelpInfo.class).isEmpty());
	}

	@Test
	public void onlyAStrictlyHigherServerVersionIsNewer() {
		// The first argument is the local version and the second the server's. Parts compare as
		// numbers, so 9 < 10 makes 1.10 newer than 1.9. A shorter equal prefix (1.0 against 1.0.0)
		// is not newer, and neither is a null server version.
		assertTrue(NumberUtils.isHighVersion("1.0.0", "1.0.1"));
		assertTrue(NumberUtils.isHighVersion("1.9", "1.10"));
		assertFalse(NumberUtils.isHighVersion("1.0.0", "1.0"));
		assertFalse(NumberUtils.isHighVersion("2.0", "1.9.9"));
		assertFalse(NumberUtils.isHighVersion("1.0", null));
	}

	@Test
	public void loginStateFollowsTheStoredToken() {
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric resets the application and its preferences between tests, so no login is
		// stored here.
		assertFalse(CYBData.checkIsLogin(app));
		AccountInfo account = new AccountInfo();
		account.setAccess_token("t1");
		account.setUser_id("1");
		CYBData.saveLoginInfo(app, account);
		assertTrue(CYBData.checkIsLogin(app));
		assertEquals("t1", CYBData.getAccessToken(app));
		CYBData.logout(app);
		assertFalse(CYBData.checkIsLogin(app));

		// an expired token logs out through the given context, also on a listener built without one
		CYBData.saveLoginInfo(app, account);
		// The listener is built without a context, so the instance initializer passes the
		// application into handleFail itself. Status 2074 must still clear the stored login.
		new NetListener<String>() {
			{
				handleFail(app, JSONUtil.jsonToObject("{\"status\":2074,\"msg\":\"登录已过期\"}", ResponseInfo.class));
			}

			@Override
			public void onSuccess(String response) {
			}
		};
		assertFalse(CYBData.checkIsLogin(app));
	}
}
