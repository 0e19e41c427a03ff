/*
 * doInBackground sends the request and reads the whole body into bytes. It then parses by the type
 * of request.parser (a DOM BaseParser or a SAX BaseHandler), or returns the text for JSON.
 * onPostExecute delivers the result. serverUrl and readAll are static and are shared with
 * ContentLoader. A task runs once, since AsyncTask allows a single execute.
 */
package com.jalrevel.zap.controller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.BaseParser;
import com.jalrevel.parsing.sax.BaseHandler;

/**
 * Loads request.url (GET, or POST of request.params when requestType is RequestTypePOST), parses
 * the body with request.parser in the background, and hands the same Request and the result to
 * the listener, or else to the activity, on the main thread. The result is null when the load or
 * the parse fails.
 */
public class GetContentAsyncTask extends AsyncTask<Request, Void, Object> {

	private static final String TAG = "GetContentAsyncTask";

	private Activity activity;
	private NetworkLoadingListener listener;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it, so the
	 * listener gets the same Request.
	 */
	private Request request;

	/**
	 * The activity must implement INetworkListener unless a listener is set.
	 */
	public GetContentAsyncTask(Activity activity) {
		this.activity = activity;
	}

	public void setOnSuccessListener(NetworkLoadingListener listener) {
		this.listener = listener;
	}

	/**
	 * The setting: when the system property zap.server (e.g. http://127.0.0.1:8089) is set, the
	 * url keeps its path and query and takes the scheme, host and port of zap.server. Unset, the
	 * url is used as written. Used for feeds here and for pictures by ContentLoader.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("zap.server");
		if (server == null || server.length() == 0 || url == null)
			return url;
		// A url without "://" is returned unchanged even when zap.server is set.
		int start = url.indexOf("://");
		if (start < 0)
			return url;
		int path = url.length();
		for (int i = start + 3; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				path = i;
				break;
			}
		}
		String rest = url.substring(path);
		if (!rest.startsWith("/"))
			rest = "/" + rest;
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + rest;
	}

	@Override
	protected Object doInBackground(Request... params) {
		request = params[0];
		byte[] body;
		String charset = "UTF-8";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(request.url)).openConnection();
			try {
				// GET is HttpURLConnection's default, so only POST needs setup. Keys and values
				// are form-encoded and joined with '&', and a null params map sends an empty body.
				if (request.requestType == Request.RequestTypePOST) {
					StringBuilder form = new StringBuilder();
					if (request.params != null) {
						for (Map.Entry<String, String> entry : request.params.entrySet()) {
							if (form.length() > 0)
								form.append('&');
							form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
						}
					}
					byte[] data = form.toString().getBytes("UTF-8");
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(data);
					out.close();
				}
				// getResponseCode sends the request. Any status outside 200 to 299 gives null,
				// after the finally has disconnected.
				int status = connection.getResponseCode();
				if (status < 200 || status > 299)
					return null;
				String contentType = connection.getContentType();
				if (contentType != null && contentType.toLowerCase().contains("charset=")) {
					// Example: "text/xml; charset=\"utf-8\"; x=1" gives utf-8. The text after
					// charset= is cut at the next ';', trimmed and unquoted. The charset is used
					// only for the logged text and the JSON string.
					charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim().replace("\"", "");
				}
				body = readAll(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.d(TAG, "load failed: " + request.url, e);
			return null;
		}

		try {
			if (request.printResult)
				Log.d(TAG, new String(body, charset));

			// A DOM or SAX parse error and an unknown charset are all caught below and give null.
			if (request.parser instanceof BaseParser) {
				// The body is parsed from its bytes, so its XML encoding declaration holds.
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(body));
				BaseParser parser = (BaseParser) request.parser;
				parser.setContentHandler(doc);
				parser.parse();
				return parser.getResult();
			} else if (request.parser instanceof BaseHandler) {
				// The handlers match on localName, which needs a namespace-aware parser.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				BaseHandler handler = (BaseHandler) request.parser;
				factory.newSAXParser().parse(new ByteArrayInputStream(body), handler);
				return handler.getResult();
			} else if (request.parsingType == Request.ParsingTypeJson) {
				return new String(body, charset);
			}
		} catch (Exception e) {
			Log.d(TAG, "parse failed: " + request.url, e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A listener takes precedence. Otherwise the activity is cast, and that cast throws if it
		// does not implement INetworkListener.
		if (listener != null)
			listener.onSuccess(request, result);
		else
			((INetworkListener) activity).onSuccess(request, result);
	}

	/**
	 * Reads to the end of the stream in 8 KB chunks and closes the stream even when a read throws.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
