import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.et.wealth.R;
import com.et.wealth.constants.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/**
 * Does the host's part: starts the content server stand-in, points the app at it, runs the app's
 * background work on this thread, and opens the app from its launcher as Android would.
 */
public class AppDriver {
	static final ContentServer server = startServer();
	private final PausedExecutorService executor = new PausedExecutorService();

	private static ContentServer startServer() {
		try {
			return new ContentServer(new File("stubs/server"), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public AppDriver() {
		Constants.FEED_URL = server.url("feed.json");
		Constants.RECEIPT_URL = server.url("receipt");
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/**
	 * Runs background tasks and the main thread until neither has work left, then lets a few
	 * frames pass so that the screen is laid out.
	 */
	public void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	public static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts the activity that the last started intent resolves to through the manifest. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(name), new Intent(intent));
		controller.setup();
		settle();
		return controller;
	}

	/** Opens StartPage, lets the splash finish and opens the screen it leads to. */
	public <T extends Activity> ActivityController<T> launch() throws Exception {
		ActivityController<Activity> start = Robolectric.buildActivity(
				(Class<Activity>) Class.forName("com.et.wealth.activities.StartPage")).setup();
		settle();
		return next(start.get());
	}

	/** What the home screen shows: a line for each grid row, then the subscription buttons. */
	public static String describe(Activity home) {
		StringBuilder out = new StringBuilder();
		GridView grid = grid(home);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			out.append(text(row, R.id.item_title)).append(" | ").append(text(row, R.id.item_date));
			for (int id : new int[] { R.id.free_badge, R.id.item_price, R.id.item_button_preview,
					R.id.item_button_download, R.id.item_button_read })
				if (row.findViewById(id).getVisibility() == View.VISIBLE)
					out.append(" | ").append(id == R.id.free_badge ? "FREE" : text(row, id));
			out.append('\n');
		}
		out.append("Monthly: ").append(text(home.getWindow().getDecorView(), R.id.subscription_button_monthly))
				.append(" | Yearly: ").append(text(home.getWindow().getDecorView(), R.id.subscription_button_annual));
		return out.toString();
	}

	static GridView grid(Activity home) {
		return (GridView) home.findViewById(home.getResources().getConfiguration().orientation == 1
				? R.id.issue_list_grid_view : R.id.issue_list_grid_view_land);
	}

	/** The grid row that shows this title. */
	public static View row(Activity home, String title) {
		GridView grid = grid(home);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (text(grid.getChildAt(i), R.id.item_title).equals(title))
				return grid.getChildAt(i);
		throw new AssertionError("no row " + title);
	}

	/** Taps a view of the grid row that shows this title, then lets the work it starts finish. */
	public void tap(Activity home, String title, int id) {
		row(home, title).findViewById(id).performClick();
		settle();
	}

	/** The text of the newest crouton shown on the activity, or null. */
	public static String crouton(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = content.getChildCount() - 1; i >= 0; i--)
			if (content.getChildAt(i).getId() == R.id.crouton)
				return ((TextView) content.getChildAt(i)).getText().toString();
		return null;
	}

	/** Runs the activity the caller started for a result, then hands its result to the caller. */
	public Activity runForResult(Activity caller) throws Exception {
		Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
		ActivityController<Activity> started = next(caller);
		shadowOf(caller).receiveResult(request, shadowOf(started.get()).getResultCode(),
				shadowOf(started.get()).getResultIntent());
		settle();
		return started.get();
	}

	/** Makes the billing stand-in's account own a purchase with this payload; only tests pay. */
	public static void own(String sku, String payload) {
		IabHelper.Store unpaid = IabHelper.store;
		IabHelper.store = (s, type) -> true;
		new IabHelper(RuntimeEnvironment.getApplication(), "").launchPurchaseFlow(null, sku, 0, (r, p) -> {}, payload);
		IabHelper.store = unpaid;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
