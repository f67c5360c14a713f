/*
 * Robolectric tests of the StartPage splash. On an extra-large tablet it shows the splash,
 * finishes and starts HomeActivity, whose grid holds the feed. On a normal-size screen, or offline
 * with an empty database, it shows an error toast and finishes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.et.wealth.R;
import com.et.wealth.activities.HomeActivity;
import com.et.wealth.activities.StartPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class StartPageTest {

	@Test
	public void tabletSplashOpensHomeThroughItsAction() throws Exception {
		// The driver is still created, although launch is not used, because settle and next are
		// needed after StartPage is built directly.
		AppDriver driver = new AppDriver();
		Activity start = Robolectric.buildActivity(StartPage.class).setup().get();
		assertNotNull(start.findViewById(R.id.splash_title));
		driver.settle();
		assertTrue(start.isFinishing());
		Activity home = driver.next(start).get();
		assertTrue(home instanceof HomeActivity);
		assertTrue(AppDriver.describe(home).contains("Plan your retirement"));
	}

	@Test
	@Config(qualifiers = "normal")
	public void phoneGetsTabletErrorAndFinishes() {
		Activity start = Robolectric.buildActivity(StartPage.class).setup().get();
		assertEquals(start.getString(R.string.user_tablet_device_error), ShadowToast.getTextOfLatestToast());
		assertTrue(start.isFinishing());
	}

	@Test
	public void offlineWithEmptyDatabaseGetsNetworkErrorAndFinishes() {
		// No earlier launch in this test has stored issues, so the database is empty when the app
		// starts offline.
		AppDriver.offline();
		Activity start = Robolectric.buildActivity(StartPage.class).setup().get();
		assertEquals(start.getString(R.string.network_connection_error), ShadowToast.getTextOfLatestToast());
		assertTrue(start.isFinishing());
	}
}
