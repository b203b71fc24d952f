/*
 * Runs a Weibo HTTP request off the calling thread and reports the outcome through a listener.
 * request starts a new thread that calls the wrapped Weibo's request with the access token current
 * when the thread runs. It then hands the response string to onComplete, or a WeiboException to
 * onError. Both callbacks run on that worker thread, not on the caller's thread.
 */
package greendroid.sina.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {
    
    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo) {
        this.mWeibo = weibo;
    }

    public void request(final Context context, final String url,
            final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        
        new Thread() {
            
            @Override
            public void run() {
                try {
                    String resp = mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
            
        }.start();
    }

    public static interface RequestListener {
        public void onComplete(String response);

        public void onIOException(IOException e);

        public void onError(WeiboException e);
    }
}
