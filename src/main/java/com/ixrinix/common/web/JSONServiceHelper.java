package com.ixrinix.common.web;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON over HTTP for the game services. Each call throws on an I/O error, a status outside 2xx or
 * a body that is not a JSON object.
 */
public class JSONServiceHelper {
	private static final String SERVICE_HOST = "https://gw-services.example";
	private static final int TIMEOUT_MS = 20000;

	/**
	 * Where the game services live, e.g. "http://127.0.0.1:8123" (no trailing slash). When set,
	 * it replaces the "https://gw-services.example" prefix of every service URL; null leaves URLs
	 * as given.
	 */
	public static String serverAddress = null;

	public JSONObject getJSON(String url) throws IOException, JSONException
	{
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readObject(conn);
		} finally {
			conn.disconnect();
		}
	}

	public JSONObject postJSON(String url, JSONObject body) throws IOException, JSONException
	{
		HttpURLConnection conn = open(url);
		try {
			byte[] data = body.toString().getBytes("UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return readObject(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static String resolve(String url)
	{
		if (serverAddress != null && url.startsWith(SERVICE_HOST + "/"))
			return serverAddress + url.substring(SERVICE_HOST.length());
		return url;
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection)new URL(resolve(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		conn.setRequestProperty("Accept", "application/json");
		return conn;
	}

	private static JSONObject readObject(HttpURLConnection conn) throws IOException, JSONException
	{
		int status = conn.getResponseCode();
		if (status < 200 || status > 299)
			throw new IOException("HTTP " + status + " from " + conn.getURL());

		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1)
				buf.write(chunk, 0, n);
		} finally {
			in.close();
		}
		// Throws JSONException for an empty body, an array or any other non-object text.
		return new JSONObject(buf.toString("UTF-8"));
	}
}
