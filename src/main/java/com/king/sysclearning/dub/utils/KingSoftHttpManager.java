package com.king.sysclearning.dub.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 异步请求管理: Volley 队列，表单 POST，返回 {Success, Message, data} 解析为 KingSoftResultBean
 */
public class KingSoftHttpManager {
	private static RequestQueue mQueue;
	private OnQueueComplete onQueueComplete;

	public KingSoftHttpManager(Context context) {
		synchronized (KingSoftHttpManager.class) {
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(context.getApplicationContext());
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
				return form;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String text;
				try {
					text = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					text = new String(response.data);
				}
				return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setShouldCache(false);
		mQueue.add(request);
	}

	/** null 表示返回内容不是预期的 JSON */
	private static KingSoftResultBean parse(String response) {
		try {
			JsonObject obj = new JsonParser().parse(response).getAsJsonObject();
			KingSoftResultBean bean = new KingSoftResultBean();
			bean.Success = obj.has("Success") && obj.get("Success").getAsBoolean();
			if (obj.has("Message") && !obj.get("Message").isJsonNull()) {
				bean.Message = obj.get("Message").getAsString();
			}
			JsonElement data = obj.get("data");
			if (data == null) {
				data = obj.get("Data");
			}
			if (data != null && !data.isJsonNull()) {
				bean.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
			}
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	public interface OnQueueComplete {
		void onCompleteSu(KingSoftResultBean result, int id);

		void onCompleteFail(VolleyError volleryError, int id);

		void onQueueStart(int id);
	}
}
