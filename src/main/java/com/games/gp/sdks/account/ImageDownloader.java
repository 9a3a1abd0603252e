package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Icons kept under PathConfig.ICON_PATH, named after their download URL. */
public class ImageDownloader {
	public ImageDownloader(Context context) {
		// The paths are set once per process by whichever user needs them first.
		if (PathConfig.ICON_PATH == null) {
			PathConfig.init(context);
		}
	}

	private File cacheFile(String url) {
		// The same URL always maps to the same file name, so getPicWithoutDownload finds what
		// getPic stored.
		return new File(PathConfig.ICON_PATH, FileUtil.getFileNameFromDownloadUrl(url));
	}

	/** The cached icon, or null when it was never downloaded. */
	public Bitmap getPicWithoutDownload(String url) {
		File file = cacheFile(url);
		return file.exists() ? FileUtil.getBitmapFromFile(file.getAbsolutePath()) : null;
	}

	/** Downloads the icon into the cache and decodes it; null when the download fails. */
	public Bitmap getPic(String url) {
		File file = cacheFile(url);
		try {
			InputStream is = new URL(url).openStream();
			// Writes straight into the cache file and overwrites any earlier copy.
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// The partial file is removed so that it is never taken for a cached icon.
			file.delete();
			return null;
		}
		return FileUtil.getBitmapFromFile(file.getAbsolutePath());
	}
}
