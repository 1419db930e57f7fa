package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.io.File;

public class ImageLoadBiz {

	/**
	 * Deletes the unpacked web page kept under the web page folder, so a new unpack does not mix
	 * with files of the old page.
	 */
	public void removeWebPageRecord(Context context) {
		File dir = new File(WebPageDownLoader.getWebPagePath(context));
		File[] files = dir.listFiles();
		// Null when the folder is missing or cannot be listed; then there is nothing to delete.
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteFile(f);
		}
		Logger.d("removeWebPageRecord " + dir.getPath());
	}

	private void deleteFile(File file) {
		// Children go first, because a directory is deleted only when it is empty. Failed deletes
		// are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
