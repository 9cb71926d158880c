/*
 * Runs the app's start-up path: with Wi-Fi reported as connected, each launch builds
 * WelcomeActivity, waits until it has finished or shown a dialog and its ad image is set, and then
 * takes from the Application shadow the first Activity it started. A first launch goes to
 * SplashActivity; a second launch in the same test goes to MainActivity, which, logged out, starts
 * LoginActivity at once. Backing out of login and resuming main closes the app. The update test
 * checks that a server version is offered in a dialog on the first launch only.
 */
package com.syvitix.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: welcome → version check against the stand-in server → splash or main → login while
 * logged out. Run alone (mvn test -Dtest=StartTest) it is the app's start command and prints the
 * screens it passes through.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

	private Application app;

	/**
	 * Runs before each test, so every launch sees an active, connected Wi-Fi network (subtype 0,
	 * available).
	 */
	@Before
	public void onWifi() {
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the launcher and returns the screen it moves on to. */
	private Intent launch() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		System.out.println("start: " + welcome.get().getLocalClassName());
		// on wifi the welcome screen shows the start-up ad (ad/apploading); the update dialog may come first
		ImageView ad = welcome.get().findViewById(R.id.welcome_image);
		// The welcome screen moves on by finishing, or stops at the update dialog; either way the
		// ad must be loaded as well.
		waitFor(() -> (welcome.get().isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null)
				&& ad.getDrawable() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		// Skips started Intents whose class name does not end in "Activity", returning the first
		// that does, or null when none is left.
		while (next != null && !next.getComponent().getClassName().endsWith("Activity")) {
			next = shadowOf(app).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void firstStartShowsSplashThenMainAsksForLogin() {
		Intent next = launch();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		System.out.println("then: " + next.getComponent().getShortClassName() + " (guide pages, first start)");

		// The first launch is remembered, so the second goes straight to MainActivity.
		next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		RadioGroup tabs = main.get().findViewById(R.id.tabs_rg);
		assertEquals(4, tabs.getChildCount());
		System.out.println("then: MainActivity with tabs help, message, investor, account");
		// Logged out, MainActivity starts LoginActivity on its own.
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		System.out.println("then: LoginActivity (logged out)");

		LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		loginScreen.onBackPressed();
		// Backing out of login and then resuming main must finish it, which closes the app.
		main.pause().resume();
		assertTrue(main.get().isFinishing());
		System.out.println("back on login: the app closes");
	}

	@Test
	public void updateDialogIsOfferedOncePerServerVersion() {
		// The server now reports a version with a download url, so the welcome screen offers an
		// update.
		server.setVersion("2.0.0", 2, "http://127.0.0.1/app.apk");
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		// After the dialog is dismissed the welcome screen moves on and starts its next screen.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		// Reset clears the recorded dialog, so the assertNull below sees only a dialog from the
		// second launch, which against the same server version shows none.
		ShadowAlertDialog.reset();
		assertNotNull(launch());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
