/* Stand-in for the Sina Weibo SDK type that greendroid/sina/net names (sign-in service, not rebuilt). */
package greendroid.sina.net;

/** Reads oauth_token from an OAuth response such as "oauth_token=..&oauth_token_secret=..". */
public class Token {

	private String token = "";

	public Token(String response) {
		for (String pair : response.split("&")) {
			if (pair.startsWith("oauth_token=")) {
				token = pair.substring("oauth_token=".length());
			}
		}
	}

	public String getToken() {
		return token;
	}
}
