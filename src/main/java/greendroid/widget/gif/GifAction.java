/*
 * Callback that reports the GIF decode result and the frame index.
 */
package greendroid.widget.gif;

public interface GifAction{
		
		/**
		 * 解码
		 * @param parseStatus
		 */
		public void parseOk(boolean parseStatus,int frameIndex);
		
	}
