/*
 * Each send runs one HTTP POST on a new thread and posts the outcome to the main looper of the
 * context given at construction. The body is params.b() as UTF-8, and the whole answer is read
 * into memory and decoded as UTF-8.
 */
package com.obsadex.cache;

import android.content.Context;
import android.os.Handler;

import com.mobvista.msdk.base.common.net.l;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RequestTask {
	private final Handler handler;

	public RequestTask(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	// Form-posts params off the main thread; the answer or the failure goes to the listener on the main thread.
	public void send(final String url, final l params, final RequestListener listener) {
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Closing the output stream finishes the body before the answer is read.
				try (OutputStream out = conn.getOutputStream()) {
					out.write(params.b().getBytes(StandardCharsets.UTF_8));
				}
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; ) {
						answer.write(buf, 0, n);
					}
				}
				handler.post(() -> listener.onSuccess(new String(answer.toByteArray(), StandardCharsets.UTF_8)));
			} catch (Exception e) {
				// Any failure reaches onFailed with the exception text. This includes an HTTP
				// error status, where getInputStream throws.
				handler.post(() -> listener.onFailed(e.toString()));
			}
		}).start();
	}
}
