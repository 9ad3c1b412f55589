/*
 * HTTP client for the backend. Every request goes through call, which sends an optional JSON body
 * and parses the reply as JSON. It turns a code other than "200", or any I/O or parse failure,
 * into ApiException. getWebConfig maps the reply's data object to a WebBean and returns null on
 * any failure; addToken sends the push token and lets the ApiException reach the caller.
 */
package com.prinorel.common.mvp.model;

import android.content.Context;

import com.prinorel.tiktop.tha789bet.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// 后台接口：每个回复为 {"code":"200","message":"...","data":...}
public class ApiModel {

    public static class ApiException extends Exception {
        /**
         * This is the backend's own code, or "-1" when the failure happened locally (I/O or JSON).
         */
        public final String code;

        public ApiException(String message, String code) {
            super(message);
            this.code = code;
        }
    }

    private final String baseUrl;

    public ApiModel(Context context) {
        // The backend.url system property overrides the backend_url resource. It is read only
        // here, so it must be set before the model is built.
        baseUrl = System.getProperty("backend.url", context.getString(R.string.backend_url));
    }

    // 站点配置；后台没有配置或连不上时为 null
    public WebBean getWebConfig() {
        try {
            // The body is null, so this is a plain GET.
            JSONObject data = call("/config", null).optJSONObject("data");
            if (data == null) {
                return null;
            }
            // Every field is optional. A missing string or pushTime gives null, while a pushTime
            // that is not a number throws JSONException, which makes the whole result null.
            return new WebBean(data.optString("domainName", null), data.has("pushTime") ? data.getLong("pushTime") : null,
                    data.optString("version", null), data.optString("url", null));
        } catch (ApiException | JSONException e) {
            return null;
        }
    }

    public void addToken(String token, String packageName) throws ApiException {
        try {
            // The JSON body carries the token and packageName; the reply's data is not used.
            call("/token", new JSONObject().put("token", token).put("packageName", packageName).toString());
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), "-1");
        }
    }

    private JSONObject call(String path, String body) throws ApiException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            // Connecting and reading each time out after 5 s, so an unreachable backend fails
            // within about 10 s instead of blocking the executor thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For statuses of 400 and above the body is in the error stream, so the backend's JSON
            // message can still be read.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject response = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Only the JSON code decides success; for example, an HTTP 200 reply whose code is
            // "500" still throws.
            if (!"200".equals(response.optString("code"))) {
                throw new ApiException(response.optString("message"), response.optString("code"));
            }
            return response;
        } catch (IOException | JSONException e) {
            // valueOf is used because getMessage may be null.
            throw new ApiException(String.valueOf(e.getMessage()), "-1");
        }
    }
}
