/*
 * Robolectric tests of issue files. They cover downloading a free issue, opening it in
 * MuPDFActivity, reading a file deleted from under the app, offline and failed downloads, and
 * fetching a paid issue's preview. Each test acts on a grid row found by its title. It then checks
 * which row buttons are visible, the crouton text, or the Intent started for the reader, whose
 * data path is the stored PDF.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.et.wealth.R;
import com.et.wealth.db.DBServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class IssueFilesTest {
	private final AppDriver driver = new AppDriver();

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
	 */
	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void downloadShowsProgressStoresThePdfThenReadOpensIt() throws Exception {
		Activity home = driver.launch().get();
		View row = AppDriver.row(home, "Plan your retirement");
		row.findViewById(R.id.item_button_download).performClick();
		// The progress bar is checked right after the click and before settle, while the download
		// is still pending.
		assertTrue(shown(row, R.id.progress_bar));
		driver.settle();
		// The row is looked up again after settle instead of reusing the view found before the
		// download.
		row = AppDriver.row(home, "Plan your retirement");
		assertTrue(shown(row, R.id.item_button_read));
		row.findViewById(R.id.item_button_read).performClick();
		Intent reader = shadowOf(home).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
		File stored = new File(reader.getData().getPath());
		assertEquals("issue1.pdf", stored.getName());
		// Matching the size of issue1.pdf in the served folder shows that the whole file was
		// stored, not just an empty one.
		assertEquals(new File("stubs/server/issue1.pdf").length(), stored.length());
	}

	@Test
	public void readOfADeletedFileSaysSoAndOffersDownload() throws Exception {
		Activity home = driver.launch().get();
		driver.tap(home, "Plan your retirement", R.id.item_button_download);
		View row = AppDriver.row(home, "Plan your retirement");
		row.findViewById(R.id.item_button_read).performClick();
		Intent reader = shadowOf(home).getNextStartedActivity();
		// delete() must return true, which proves the reader's path named a real stored file
		// before the second Read tap looks for it.
		assertTrue(new File(reader.getData().getPath()).delete());
		row.findViewById(R.id.item_button_read).performClick();
		driver.settle();
		assertEquals(home.getString(R.string.file_deleted_message), AppDriver.crouton(home));
		assertTrue(shown(row, R.id.item_button_download));
		assertFalse(shown(row, R.id.item_button_read));
	}

	@Test
	public void offlineDownloadShowsNetworkError() throws Exception {
		Activity home = driver.launch().get();
		AppDriver.offline();
		driver.tap(home, "Plan your retirement", R.id.item_button_download);
		assertEquals(home.getString(R.string.network_connection_error), AppDriver.crouton(home));
	}

	@Test
	public void failedDownloadSaysSoAndOffersDownloadAgain() throws Exception {
		Activity home = driver.launch().get();
		// Saves a record for issue1's product id whose Content points at missing.pdf. The content
		// server has no such file and answers 404, so the download fails.
		ContentValues missing = new ContentValues();
		missing.put("Itunes_Product_Id", "com.til.etwealth.issue1");
		missing.put("Content", AppDriver.server.url("missing.pdf"));
		new DBServices(home).SaveMagazine(missing);
		// The broadcast is sent and settled before the tap, so that the download uses the changed
		// record.
		home.sendBroadcast(new Intent("android.intent.action.GRID_UPDATE"));
		driver.settle();
		driver.tap(home, "Plan your retirement", R.id.item_button_download);
		View row = AppDriver.row(home, "Plan your retirement");
		assertEquals(home.getString(R.string.download_failed), AppDriver.crouton(home));
		assertTrue(shown(row, R.id.item_button_download));
		assertFalse(shown(row, R.id.progress_bar));
	}

	@Test
	public void previewFetchesThePreviewAndOpensItInTheReader() throws Exception {
		Activity home = driver.launch().get();
		// Gold or equity is a paid issue ($ 2.99), so only its preview is fetched. The file name
		// issue3-preview.pdf ties this title to issue3.
		driver.tap(home, "Gold or equity", R.id.item_button_preview);
		Intent reader = shadowOf(home).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
		File preview = new File(reader.getData().getPath());
		assertEquals("issue3-preview.pdf", preview.getName());
		assertTrue(preview.length() > 0);
	}
}
