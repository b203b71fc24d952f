/* Stand-in for the Sina Weibo SDK type that greendroid/sina/net names (sign-in service, not rebuilt). */
package greendroid.sina.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Holds the access token and sends a plain HTTP request with it. */
public class Weibo {

	private Token accessToken;

	public Token getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(Token accessToken) {
		this.accessToken = accessToken;
	}

	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			Token token) throws WeiboException {
		try {
			StringBuilder query = new StringBuilder();
			if (token != null) {
				query.append("access_token=").append(URLEncoder.encode(token.getToken(), "UTF-8"));
			}
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			boolean post = "POST".equalsIgnoreCase(httpMethod);
			HttpURLConnection conn = (HttpURLConnection) new URL(post || query.length() == 0 ? url
					: url + "?" + query).openConnection();
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != 200) {
				throw new WeiboException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (WeiboException e) {
			throw e;
		} catch (Exception e) {
			throw new WeiboException(e.toString());
		}
	}
}
