/* Stand-in for the Sina Weibo SDK type that greendroid/sina/net names (sign-in service, not rebuilt). */
package greendroid.sina.net;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
