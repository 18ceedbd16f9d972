/*
 * Runs the launcher activity under Robolectric against a local server and prints what it shows,
 * and also provides shared helpers for the tests. server starts one server per JVM and sets the
 * tule.server property. idle advances the main looper while real time passes. next builds the
 * activity the app requested, and screen with texts turns an activity's visible text into a
 * printout. main starts the server before JUnit runs launch, then stops it.
 */
package net.nordetec.tule.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Starts the app as Android starts it: the stand-in server, then the manifest's launcher activity
 * under Robolectric. It lets the splash route on and prints the screen the app shows.
 * Run it with `mvn -q test-compile exec:java` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private static StandInServer server;

	/** Starts the stand-in server once per JVM and points the app at it (tule.server). */
	public static synchronized StandInServer server() {
		// Lazy and synchronized, so every test class in one JVM shares one server and the data on
		// it.
		if (server == null) {
			server = new StandInServer(0);
			try {
				server.start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			// Set only after start succeeds, so the property never names a server that failed to
			// start.
			System.setProperty("tule.server", server.base());
		}
		return server;
	}

	/** Runs the main looper for the given app time, letting network answers arrive in between. */
	public static void idle(long millis) {
		// Waits at least 300 ms of wall time, even when asked for less.
		long end = System.currentTimeMillis() + Math.max(millis, 300);
		while (System.currentTimeMillis() < end) {
			// Each pass moves the main looper's clock 50 ms and then sleeps 20 ms so background
			// threads can post their answers. The looper clock therefore runs ahead of the wall
			// clock, by about 50 ms for every 20 ms waited.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and skips the final idle.
				return;
			}
		}
		// Runs whatever is due at the end, so tasks posted during the last sleep are not left
		// pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the app last asked for, or returns null when it asked for none. */
	public static Activity next(Activity from) {
		// Takes the next recorded start request off Robolectric's queue, so each request is
		// returned only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Robolectric does not launch started activities on its own; setup() takes the new one
			// through create, start and resume before it is returned.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity's name and the texts it shows. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getName());
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** Appends the texts (or hints) a view and its visible children show. */
	public static void texts(View view, StringBuilder out) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Buttons and edit texts are TextViews too, so their labels and typed text are
			// printed, and an empty field prints its hint instead.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append("\n  ").append(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void launch() throws Exception {
		// The launcher activity is looked up from the manifest through the package manager rather
		// than named here.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
		System.out.println("Started: " + screen(activity));
		// Gives the splash 3.5 s to route on before the next started activity is taken.
		idle(3500);
		Activity shown = next(activity);
		// Prints the first activity again when nothing else was started.
		System.out.println("Now showing: " + screen(shown == null ? activity : shown));
	}

	public static void main(String[] args) {
		// Started before JUnit so the server and the tule.server property already exist when
		// launch runs.
		server();
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		// Exit status 0 only when every test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
