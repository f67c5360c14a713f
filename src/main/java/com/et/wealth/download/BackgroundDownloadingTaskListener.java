package com.et.wealth.download;

import com.et.wealth.views.MagazineItemHolder;

/** Told when an issue download starts, how far it is in percent, and when it ends. */
public interface BackgroundDownloadingTaskListener {
	void OnBackGroundTaskStarted(String ProductId, MagazineItemHolder holder);

	void OnBackGroundTaskUpdate(String ProductId, Integer update);

	/** fileName is the stored file, or null when the download failed. */
	void OnBackGroundTaskCompleted(String ProductId, String fileName);
}
