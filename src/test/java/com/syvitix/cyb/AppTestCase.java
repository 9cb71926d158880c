package com.syvitix.cyb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitix.cyb.backend.BackendServer;
import com.syvitix.cyb.config.HttpOptions;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on this machine for each test and points the app at it.
 */
public abstract class AppTestCase {

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		HttpOptions.downloadHost = server.baseUrl();
		HttpOptions.host = server.baseUrl() + "icy/";
		HttpOptions.imageHost = server.baseUrl() + "index.php/api/imgupload";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's network answers arrive. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
