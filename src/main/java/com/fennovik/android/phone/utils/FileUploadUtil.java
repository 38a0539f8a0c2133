/*
 * upload runs post on a new thread and turns a null result or any exception into onFailure on the
 * main thread; any other result goes to onSuccess. post writes each param as a text part, then
 * each file as an octet-stream part copied in 8 KB chunks, then the closing boundary. Only a 200
 * reply is read, as a UTF-8 string, so an empty body still counts as success.
 */
package com.fennovik.android.phone.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

/** Posts fields and files as multipart/form-data on a worker thread; the outcome comes on the UI thread. */
public class FileUploadUtil {
	private static final FileUploadUtil instance = new FileUploadUtil();

	public interface FileNetListener {
		void onSuccess(String result);

		void onFailure();
	}

	public static FileUploadUtil getInstance() {
		return instance;
	}

	public void upload(final String url, final Map<String, String> params, final Map<String, File> files,
			final FileNetListener listener) {
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = post(url, params, files);
				} catch (Exception e) {
					result = null;
				}
				final String r = result;
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (r == null) {
							listener.onFailure();
						} else {
							listener.onSuccess(r);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String url, Map<String, String> params, Map<String, File> files) throws Exception {
		// A fresh random boundary for each request, so its text is unlikely to turn up inside a
		// file's bytes.
		String boundary = "----kds" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setDoOutput(true);
		http.setRequestMethod("POST");
		http.setConnectTimeout(8000);
		http.setReadTimeout(15000);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(http.getOutputStream());
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A null value is sent as an empty field, not skipped.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} catch (Exception ex) {
				// On a read error the output is closed and the connection dropped before
				// rethrowing; the inner finally disconnects even if close throws. The outer
				// finally still closes the file.
				try {
					out.close();
				} finally {
					http.disconnect();
				}
				throw ex;
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Any status other than 200 returns null without reading the body, which the listener gets
		// as onFailure.
		if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
			http.disconnect();
			return null;
		}
		InputStream in = http.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		http.disconnect();
		return body.toString("UTF-8");
	}
}
