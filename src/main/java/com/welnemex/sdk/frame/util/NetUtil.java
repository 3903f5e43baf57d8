/*
 * Sends form-encoded HTTP POST requests and wraps the response body in a response object.
 * SynAccess hands the request to sendIfPost, which sends nothing unless the method is POST.
 * sendWithRetry then calls doRequest until a body comes back, and doRequest writes the parameters
 * and passes the open connection to readResponse. Every failure, whether an exception or a status
 * other than 200, ends as an empty string rather than a thrown error.
 */
package com.welnemex.sdk.frame.util;

import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {


	private static final int TIMEOUT_MS = 30 * 1000;
	private static final String LOG_TAG = "RequestNetUtil";

	/**
	 * Allows a single attempt (maxCount 1); a non-POST request, a failure or a non-200 status all
	 * give a response built from an empty string.
	 */
	public static BaseEntity.Response SynAccess(BaseEntity.Request request) {
		return new BaseEntity.Response(sendIfPost(request,1));
	}

	/**
	 * Stops at the first non-empty body: with maxCount 3, two failures and then a success run
	 * doRequest three times. With maxCount zero or less the loop never runs and the empty string
	 * is returned.
	 */
	private static String sendWithRetry(BaseEntity.Request request,int maxCount) {
		String responseContent = "";
		for (int i = 0; i < maxCount; i++) {
			responseContent = doRequest(request);
			if (!TextUtils.isEmpty(responseContent)) {
				break;
			}
		}
		return responseContent;
	}

	/**
	 * Any method other than exactly "POST" (case-sensitive, so "post" fails) returns an empty
	 * string without opening a connection.
	 */
	private static String sendIfPost(BaseEntity.Request request,int maxCount) {
		String responseContent = "";
		if ("POST".equals(request.getRequestMethod())) {
			responseContent = sendWithRetry(request,maxCount);
		}
		return responseContent;
	}

	/**
	 * Opens a new connection on each call and always sends POST with the encoded parameters as the
	 * body; the raw parameters are only logged.
	 */
	private static String doRequest(BaseEntity.Request request) {
		String responseContent = "";
		String requestUrl = request.getRequestUrl();
		String requestParams = request.getEncodedRequestParams();
		BlackLog.showLogD(LOG_TAG, "requestUrl : " + requestUrl);
		BlackLog.showLogD(LOG_TAG, "requestParams : " + request.getRawRequestParams());
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		DataOutputStream dos = null;
		try {
			URL url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// getOutputStream connects implicitly, so the method, timeouts and headers must all be
			// set before this call.
			outputStream = connection.getOutputStream();
			dos = new DataOutputStream(outputStream);
			dos.write(requestParams.getBytes());
			dos.flush();
			responseContent = readResponse(requestUrl, connection);
		} catch (Exception e) {
			e.printStackTrace();
			BlackLog.showLogE(LOG_TAG,"onResponse Error("+e.toString()+") : "+requestUrl);
		} finally {
			closeQuietly(outputStream);
			closeQuietly(dos);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return responseContent;
	}

	/**
	 * Decodes the body as UTF-8 only for status 200; any other code, even another 2xx such as 201,
	 * is logged and gives an empty string.
	 */
	private static String readResponse(String requestUrl,HttpURLConnection connection) {
		InputStream in = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		String responseContent = "";
		try {
			int responseCode = connection.getResponseCode();
			BlackLog.showLogD("HttpURLConnection responseCode : " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BlackLog.showLogI(LOG_TAG,"onResponse Code("+responseCode+") : "+requestUrl);
				in = connection.getInputStream();
				byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int length;
				while ((length = in.read(bytes)) > 0) {
					byteArrayOutputStream.write(bytes, 0, length);
				}
				responseContent = new String(byteArrayOutputStream.toByteArray(), "utf-8");
				BlackLog.showLogI(LOG_TAG,"onResponse body : ["+responseContent+"]");
			}else{
				BlackLog.showLogE(LOG_TAG,"onResponse Code("+responseCode+") : "+requestUrl);
			}
		} catch (IOException e) {
			e.printStackTrace();
			BlackLog.showLogE(LOG_TAG,"onResponse Error("+e.toString()+") : "+requestUrl);
		} finally {
			StreamUtils.closeStream(in);
			StreamUtils.closeStream(byteArrayOutputStream);
		}
		return responseContent;
	}

	/**
	 * Tolerates null and prints any IOException, so the remaining cleanup steps still run.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
