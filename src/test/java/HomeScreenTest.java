/*
 * Robolectric tests of the home screen on an extra-large landscape tablet. Each test starts the
 * app through AppDriver and compares the grid's text from AppDriver.describe with the expected
 * rows. The grid is checked again after a turn to portrait, after an offline start, after header
 * taps and after a restart. ALL is the text expected with no filter and nothing owned: one row per
 * issue with its title, display date, price or FREE and its action, then a last line with both
 * subscription prices.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.et.wealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class HomeScreenTest {
	static final String ALL = "Gold or equity | 1 December 2026 | $ 2.99 | Preview\n"
			+ "Tax-saving funds | 1 November 2026 | $ 1.99 | Preview\n"
			+ "Plan your retirement | 1 October 2026 | FREE | Download\n"
			+ "Monthly: $ 4.99 | Yearly: $ 39.99";
	private final AppDriver driver = new AppDriver();

	@Test
	public void gridShowsTheSyncedFeedAndKeepsItWhenTurned() throws Exception {
		ActivityController<Activity> home = driver.launch();
		assertEquals(ALL, AppDriver.describe(home.get()));
		assertNotNull(((ImageView) AppDriver.row(home.get(), "Gold or equity").findViewById(R.id.item_thumbnail)).getDrawable());
		// A qualifier with a leading plus changes only the orientation and keeps xlarge.
		// configurationChange then recreates the activity under the new configuration, so the grid
		// is rebuilt.
		RuntimeEnvironment.setQualifiers("+port");
		home.configurationChange();
		driver.settle();
		// The portrait layout must still hold the grid view before its text is compared.
		assertTrue(home.get().findViewById(R.id.issue_list_grid_view) != null);
		assertEquals(ALL, AppDriver.describe(home.get()));
	}

	@Test
	public void offlineHomeShowsStoredIssuesAndNetworkErrorCrouton() throws Exception {
		// This first online launch runs before going offline, so that the offline launch has
		// stored issues to show rather than an empty grid.
		driver.launch();
		AppDriver.offline();
		ActivityController<Activity> home = driver.launch();
		assertEquals(home.get().getString(R.string.network_connection_error), AppDriver.crouton(home.get()));
		assertEquals(ALL, AppDriver.describe(home.get()));
		RuntimeEnvironment.setQualifiers("+port");
		home.configurationChange(); // the new layout takes the crouton off before it times out
		// Advancing the main looper's clock by four seconds also runs any delayed removal due in
		// that time. The null check therefore holds only if the crouton is gone after the layout
		// change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(AppDriver.crouton(home.get()));
	}

	@Test
	public void headersFilterTheGridAndTheChoiceSurvivesARestart() throws Exception {
		Activity home = driver.launch().get();
		// The header gets an ACTION_UP touch event at (0, 0) through dispatchTouchEvent rather
		// than a click.
		home.findViewById(R.id.free_issues_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		driver.settle();
		// The Free filter leaves only the FREE issue, and the subscription line stays under it.
		assertEquals("Plan your retirement | 1 October 2026 | FREE | Download\nMonthly: $ 4.99 | Yearly: $ 39.99",
				AppDriver.describe(home));
		assertTrue(home.findViewById(R.id.free_issues_button).isSelected());
		assertFalse(home.findViewById(R.id.all_issues_button).isSelected());
		home.findViewById(R.id.my_issues_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		driver.settle();
		// Nothing is owned yet, so My issues shows no issue row, only the subscription line.
		assertEquals("Monthly: $ 4.99 | Yearly: $ 39.99", AppDriver.describe(home));
		home.finish();
		// A new activity instance must again select My issues and show the same text, so the
		// chosen header has to be kept outside the finished activity.
		Activity again = driver.launch().get();
		assertTrue(again.findViewById(R.id.my_issues_button).isSelected());
		assertEquals("Monthly: $ 4.99 | Yearly: $ 39.99", AppDriver.describe(again));
	}
}
