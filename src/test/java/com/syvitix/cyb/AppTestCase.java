/*
 * Gives every test a fresh BackendServer and points the app's static HttpOptions hosts at it, then
 * stops the server after the test. waitFor is the one way tests wait for asynchronous work.
 * Replies come from a server outside the looper, so it polls on wall-clock time and runs the main
 * looper between checks. loginAs and expireLogin use the app's own NetWork calls and CYBData
 * storage, so tests can start logged in without the UI. restartWith swaps the seed data in the
 * middle of a test.
 */
package com.syvitix.cyb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvitix.cyb.backend.BackendServer;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on this machine for each test and points the app at it.
 */
public abstract class AppTestCase {

	/**
	 * Replaced by restartWith, so tests must read it each time rather than keep a copy.
	 */
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		HttpOptions.downloadHost = server.baseUrl();
		// The API base ends in icy/, and the tests match page URLs against that suffix.
		HttpOptions.host = server.baseUrl() + "icy/";
		HttpOptions.imageHost = server.baseUrl() + "index.php/api/imgupload";
	}

	/** The stand-in's own seed data, to change and hand to restartWith. */
	protected static JSONObject seed() throws Exception {
		// The path is relative to the working directory, so tests have to run from the module
		// root.
		return JSON.parseObject(new String(Files.readAllBytes(
				new File("stubs/com/syvitix/cyb/backend/seed.json").toPath()), StandardCharsets.UTF_8));
	}

	/** Restarts the stand-in on the given seed and points the app at it. */
	protected void restartWith(JSONObject seed) throws Exception {
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
		// The old server is stopped before the new one starts.
		server.stop();
		// The property is set only while startServer runs and cleared straight after, so later
		// starts, including other tests' servers, do not see it.
		System.setProperty("cyb.backend.seed", file.getPath());
		startServer();
		System.clearProperty("cyb.backend.seed");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in through the app's own request and stores the account as LoginActivity does. */
	protected static void loginAs(String phone) {
		Context app = RuntimeEnvironment.getApplication();
		final AccountInfo[] account = new AccountInfo[1];
		NetWork.login(app, phone, "123456", new NetListener<String>(app) {
			@Override
			public void onSuccess(String response) {
				ResponseInfo info = JSONUtil.jsonToObject(response, ResponseInfo.class);
				account[0] = JSONUtil.jsonToObject(info.getData(), AccountInfo.class);
			}
		});
		waitFor(() -> account[0] != null);
		// Saved only after the reply arrives. A failed login times out in waitFor instead of
		// saving null.
		CYBData.saveLoginInfo(app, account[0]);
	}

	/** Logs the account in again, as from another phone: the server expires the token the app keeps. */
	protected static void expireLogin(String phone) {
		Context app = RuntimeEnvironment.getApplication();
		// Order matters: read the stored account before loginAs overwrites it, then write it back
		// so the app keeps the old token.
		AccountInfo kept = CYBData.getLoginInfo(app);
		loginAs(phone);
		CYBData.saveLoginInfo(app, kept);
	}

	/** Runs the main looper for the given time, so the answer to any request sent meanwhile arrives. */
	protected static void idleFor(long millis) {
		// Waits on time alone, running the looper for at least millis so replies that arrive in
		// the meantime are handled.
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the condition holds, as the app's network answers arrive. */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten seconds in total before the wait fails.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the looper before each check handles replies already posted, so a condition
			// that is already true returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			try {
				// A short pause between rounds.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
