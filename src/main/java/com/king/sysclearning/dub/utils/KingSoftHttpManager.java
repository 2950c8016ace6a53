/*
 * Sends form POSTs through one process-wide Volley queue and turns each reply into a
 * KingSoftResultBean for the registered listener. The first instance builds and starts the queue
 * with a disk cache and UrlNetwork, an HttpURLConnection transport. Later instances reuse that
 * queue and hold only their own listener. A reply is read as UTF-8 and parse maps its Success,
 * Message and data fields; non-2xx codes and I/O failures reach onCompleteFail instead. The
 * listener should be set before startQueuePost, because with none the outcome is dropped.
 */
package com.king.sysclearning.dub.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 异步请求管理: Volley 队列，表单 POST，返回 {Success, Message, data} 解析为 KingSoftResultBean
 */
public class KingSoftHttpManager {
	/**
	 * Static so every page shares one queue and its dispatcher threads; created lazily under the
	 * class lock.
	 */
	private static RequestQueue mQueue;
	/**
	 * Per instance: managers share the queue but each reports to its own listener.
	 */
	private OnQueueComplete onQueueComplete;

	public KingSoftHttpManager(Context context) {
		synchronized (KingSoftHttpManager.class) {
			if (mQueue == null) {
				// The cache lives in the application's cache dir, taken through the application
				// context rather than the creating activity.
				mQueue = new RequestQueue(new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "volley")),
						new UrlNetwork());
				mQueue.start();
			}
		}
	}

	public void setOnQueueCompleteListener(OnQueueComplete onQueueComplete) {
		this.onQueueComplete = onQueueComplete;
	}

	/**
	 * 表单 POST，id 原样回传给监听
	 */
	public void startQueuePost(String url, final Map<String, String> form, final int id) {
		if (onQueueComplete != null) {
			// onQueueStart fires synchronously, before the request is queued.
			onQueueComplete.onQueueStart(id);
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (onQueueComplete != null) {
					onQueueComplete.onCompleteSu(parse(response), id);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (onQueueComplete != null) {
					onQueueComplete.onCompleteFail(error, id);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley encodes this map as the urlencoded POST body, e.g. Data={...JSON...}.
				return form;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String text;
				try {
					// The charset header is ignored and bodies are read as UTF-8, with the
					// platform default only if UTF-8 were unsupported.
					text = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					text = new String(response.data);
				}
				return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// Caching is off so every POST reaches the server.
		request.setShouldCache(false);
		mQueue.add(request);
	}

	/** null 表示返回内容不是预期的 JSON */
	private static KingSoftResultBean parse(String response) {
		try {
			JsonObject obj = new JsonParser().parse(response).getAsJsonObject();
			KingSoftResultBean bean = new KingSoftResultBean();
			// A missing Success counts as false.
			bean.Success = obj.has("Success") && obj.get("Success").getAsBoolean();
			if (obj.has("Message") && !obj.get("Message").isJsonNull()) {
				bean.Message = obj.get("Message").getAsString();
			}
			// Both "data" and "Data" are accepted, lower case first.
			JsonElement data = obj.get("data");
			if (data == null) {
				data = obj.get("Data");
			}
			if (data != null && !data.isJsonNull()) {
				// A string value is unwrapped and anything else kept as JSON text; e.g.
				// "data":[{"ID":"a"}] becomes the text [{"ID":"a"}] for getListByJson.
				bean.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
			}
			return bean;
		} catch (Exception e) {
			// Any parse error, including a body that is not a JSON object, gives null.
			return null;
		}
	}

	/**
	 * 队列的网络层: HttpURLConnection (Volley 的 BasicNetwork 依赖已移除的 org.apache.http)
	 */
	private static class UrlNetwork implements Network {
		@Override
		public NetworkResponse performRequest(Request<?> request) throws VolleyError {
			// Start time for the network duration recorded in the response.
			long start = System.currentTimeMillis();
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				// The request's timeout applies to both connecting and reading.
				conn.setConnectTimeout(request.getTimeoutMs());
				conn.setReadTimeout(request.getTimeoutMs());
				conn.setUseCaches(false);
				for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
				byte[] body = request.getBody();
				// Only a body makes the call a POST; without one HttpURLConnection stays on GET.
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				int code = conn.getResponseCode();
				// For 400 and above the body comes from the error stream, which can be null, hence
				// the check below.
				InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						bos.write(buf, 0, n);
					}
					in.close();
				}
				List<Header> headers = new ArrayList<Header>();
				for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
					// The status line is reported under a null key and is skipped.
					if (h.getKey() != null) {
						for (String v : h.getValue()) {
							headers.add(new Header(h.getKey(), v));
						}
					}
				}
				NetworkResponse response = new NetworkResponse(code, bos.toByteArray(), false, System.currentTimeMillis() - start, headers);
				if (code < 200 || code > 299) {
					// Non-2xx codes become a ServerError holding the full response, delivered to
					// onErrorResponse.
					throw new ServerError(response);
				}
				return response;
			} catch (AuthFailureError e) {
				// Raised by getHeaders or getBody and passed through unchanged.
				throw e;
			} catch (IOException e) {
				// Every I/O failure, including timeouts, surfaces as a NoConnectionError with no
				// response attached.
				throw new NoConnectionError(e);
			}
		}
	}

	public interface OnQueueComplete {
		/**
		 * id is the value given to startQueuePost.
		 */
		void onCompleteSu(KingSoftResultBean result, int id);

		void onCompleteFail(VolleyError volleryError, int id);

		void onQueueStart(int id);
	}
}
