package greendroid.sina.net;

import android.os.Bundle;

/**
 * Dialog Listener,when dialog finished it will notice this listener.
 *
 */
public interface WeiboDialogListener {
	
	/**
	 * Receives the values the dialog returns when it finishes.
	 */
	public abstract void onComplete(Bundle values);
	
	public abstract void onError(DialogError e);
	
	public abstract void onWeiboException(WeiboException e);
	
	public abstract void onCancel();
}
