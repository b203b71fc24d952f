/*
 * Builds a paged emoji picker by inflating a layout that holds a PagedView and a PageIndicator,
 * and installs a default PageAdapter built from GDConstants.qqImgIdsP. The view registers itself
 * as the current adapter's item-click and touch listener. Pressing a cell shows a PopupWindow
 * preview anchored to that cell: a GIF with caption text for the default face kind, a plain image
 * otherwise. A click reports the page, index and image resource ID to OnItemFaceClickListener.
 * Page changes keep the indicator dot and newPage in step, and any swipe start, stop or page
 * change dismisses the preview.
 */
package greendroid.widgetww;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import greendroid.adapter.PageAdapter;
import greendroid.app.GDConstants;
import greendroid.util.Util;
import greendroid.widget.PageIndicator;
import greendroid.widget.PagedView;
import greendroid.widget.gif.GifView;

import java.util.Map;

/**自定义Face画版
 * 使用方法：在xml布局文件中<greendroid.widgetww.FaceView
 * 	android:id="@+id/faceview"
 * 	android:layout_width="420dp"
 * 	android:layout_height="220dp"
 * 	android:layout_gravity="center_horizontal"
 * />
 * 		FaceView faceView=(FaceView) findViewById(R.id.faceview);
 * 		faceView.setOnItemFaceClickListener(new OnItemFaceClickListener() {
 * 			
 * 			@Override
 * 			public void onItemFaceClick(int page,int index,int imgId) {
 * 				Toast.makeText(QuestionDetailActivity.this, "page为："+page+"--index为："+index, 1).show();
 * 			}
 * 		});
 */
public class FaceView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	private Context ctx;
	private PagedView pagedView;
	private PageIndicator pageIndicator;
	/**
	 * Index of the page on screen. onPageChanged sets it and setAdapter resets it, and both the
	 * click and touch handlers use it to pick that page's array of image IDs.
	 */
	private int newPage = 0;
    /**
     * The adapter the pages currently show. defAdapter keeps the QQ adapter created in init so
     * setDefAdapter can switch back to it.
     */
    private PageAdapter curAdapter;//当前使用的Adapter
    private PageAdapter defAdapter;//默认Adapter
    
	private OnItemFaceClickListener onItemFaceClickListener;

	private  View popupView;
	private PopupWindow popupWindow;
	private Handler mHandler = new Handler();
	/**
	 * Pixel offsets passed to showAsDropDown. The negative values set in setAdapter move the
	 * preview left of and above the anchor's bottom edge.
	 */
	private int popupOffsetX;
	private int popupOffsetY;
	
	private GifView gifView;
	private ImageView imgIV;
	private TextView faceTextTV;
	private Runnable mRunnable = new Runnable() {

		public void run() {
			popupWindow.dismiss();
		}
	};

	public FaceView(Context context) {
		super(context);
		init(context);
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ctx = context;
		LayoutInflater mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_faceview, this);

		pagedView = (PagedView) findViewById(R.id.vfv_paged_view);//PAGES	
		pageIndicator = (PageIndicator) findViewById(R.id.vfv_indicator);//INDICATOR

		pageIndicator.setDotSpacing((int)Util.dip2px(ctx, 3));
		// ctx is cast to Activity, so the view must be created with an Activity context or this
		// cast throws ClassCastException.
		PageAdapter qqFaceAdapter = new PageAdapter((Activity)ctx,GDConstants.qqImgIdsP
				,7,3, true,FaceView.FACEKIND_QQ);
		setAdapter(qqFaceAdapter);//设置默认的'qq' Adapter
		this.defAdapter=qqFaceAdapter;

		pagedView.setOnPageChangeListener(new PagedView.OnPagedViewChangeListener() {

			public void onStopTracking(PagedView pagedView) {
				System.out.println("FaceView.init：onStopTracking方法--------------");
				// Hiding the preview whenever a drag starts or stops keeps it from floating over a
				// page that is being swiped.
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}

			public void onStartTracking(PagedView pagedView) {
				System.out.println("FaceView.onStartTracking方法--------------");
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}

			public void onPageChanged(PagedView pagedView, int previousPage,
					int newPage) {
				// newPage is stored before the dot moves, so a click that follows at once reads
				// the new page's IDs.
				FaceView.this.newPage=newPage;
				System.out.println("FaceView.onPageChanged：newPage为："+newPage);
				pageIndicator.setActiveDot(newPage);
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});

		popupView =  mInflater.inflate(R.layout.popup_face,null);
		gifView=(GifView) popupView.findViewById(R.id.pf_tv_gif);
		imgIV=(ImageView) popupView.findViewById(R.id.pf_iv_img);
		faceTextTV=(TextView) popupView.findViewById(R.id.pf_tv_text);
		// A single WRAP_CONTENT popup is created once and reused for every preview, with its
		// content swapped in onTouch.
		popupWindow=new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
	}

	public void onClick(View v) {
		int index = v.getId();
		switch (index) {
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		System.out.println("FaceView.PageAdapter中：index为："+index);
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		if (null != onItemFaceClickListener) {
			int imgId=-1;
			// Indices at or past getCounts() skip the array lookup and report imgId -1. For
			// example, with getCounts() of 20, index 20 yields -1.
			if(index<curAdapter.getCounts()){
				imgId=curAdapter.getAllPageImgIds().get(newPage)[index];
			}
			onItemFaceClickListener.onItemFaceClick(this.newPage,index,imgId);//GridView的Item的 无监听的回调
		}
	}
	/**
	 * Face kind tag given to the default adapter; onTouch compares the adapter's faceKind against
	 * it to choose the GIF preview with caption text over the plain image preview.
	 */
	public  static int FACEKIND_QQ=-39321;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touched cell's tag must print as an int. A missing tag becomes "null" and
		// Integer.valueOf throws NumberFormatException.
		String index_str=""+v.getTag();
		int index=Integer.valueOf(index_str);
		int counts=0;
		int imgId=-1;
		// When isShowDel() is true, one fewer position counts as a face, so the last index gets no
		// preview.
		if(curAdapter.isShowDel()){
			counts=curAdapter.getPageNums()-1;
		}else{
			counts=curAdapter.getPageNums();
		}
		if(index<counts){
			// Preview resources come from getGifPageImgIds, a different table from the
			// getAllPageImgIds used for clicks.
			imgId=curAdapter.getGifPageImgIds().get(newPage)[index];
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("FaceView.FaceAdapter中：onTouch方法-----ACTION_DOWN---------");
			if(index<counts && imgId!=-1){
				 try {
						if(curAdapter.faceKind==FaceView.FACEKIND_QQ){
							imgIV.setVisibility(View.GONE);
							gifView.setVisibility(View.VISIBLE);
							gifView.setGifImage(imgId);		
							// The caption index assumes 20 faces per page, so page 2, index 5
							// reads qqImgTexts[45].
							faceTextTV.setText(GDConstants.qqImgTexts[newPage*20+index]);
						}else{
							imgIV.setVisibility(View.VISIBLE);
							gifView.setVisibility(View.GONE);
							imgIV.setImageResource(imgId);		
						}
						// Dismissing first lets the popup re-anchor to the newly pressed cell
						// instead of staying at the old one.
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}
						popupWindow.showAsDropDown(v, popupOffsetX, popupOffsetY);
						
					} catch (Exception e) {
						System.out.println("FaceView.FaceAdapter中：e为："+e);
					}
				}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			System.out.println("FaceView.FaceAdapter中：onTouch方法------ACTION_UP--------");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("FaceView.FaceAdapter中：onTouch方法------ACTION_MOVE--------");
			break;
		}
		// Returning false leaves the event unconsumed, so the adapter's item click still fires
		// after the preview.
		return false;
	}
	
	public void setOnItemFaceClickListener(OnItemFaceClickListener onItemFaceClickListener) {
		//GridView的Item的 无监听的回调
		this.onItemFaceClickListener = onItemFaceClickListener;
	}

	public void setAdapter(PageAdapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(PageAdapter adapter, int defDotIndex) {
		// Passing the adapter that is already current does nothing, so the page, dot and popup
		// offsets are kept.
		if (!adapter.equals(curAdapter)) {
			this.curAdapter=adapter;
			curAdapter.setOnItemClickListener(this);//监听选择的  Item后的设置
			curAdapter.setOnTouchListener(this);//监听触屏的  Item后的设置
			pagedView.setAdapter(adapter);
			pageIndicator.setDotCount(adapter.getCount());
			pageIndicator.setActiveDot(defDotIndex);
			// newPage follows defDotIndex, so defDotIndex must be a valid page index for the later
			// lookups by page.
			newPage = defDotIndex;
			// Two-row adapters get a larger upward shift (181dp against 115dp), each converted to
			// pixels with Util.dip2px.
			if(curAdapter.getRows()==2){
				popupOffsetX=-(int) Util.dip2px(ctx, 10);
				popupOffsetY=-(int) Util.dip2px(ctx, 181);
			}else{
				popupOffsetX=-(int) Util.dip2px(ctx, 2);
				popupOffsetY=-(int) Util.dip2px(ctx, 115);
			}
			System.out.println("FaceView中：pop_height为："+popupOffsetX);
			System.out.println("FaceView中：pop_height为："+popupOffsetY);
			
		}
	}
	/**
	 * @return the defAdapter
	 */
	public PageAdapter getDefAdapter() {
		return defAdapter;
	}

	/**
	 * @return the defAdapter, now also the curAdapter
	 */
	public PageAdapter setDefAdapter() {
		// This goes through setAdapter, so when defAdapter is already current nothing is reset.
		setAdapter(defAdapter);
		return this.curAdapter;
	}
	/**
	 * @return the curAdapter
	 */
	public PageAdapter getAdapter() {
		return curAdapter;
	}
	public PagedView getPagedView() {
		return pagedView;
	}
	public PageIndicator getPageIndicator() {
		return pageIndicator;
	}
	public Map<Integer, int[]> getAllPageImgIds() {
		// Reads the adapter back from pagedView, which is the one last passed to setAdapter.
		return pagedView.getAdapter().getAllPageImgIds();
	}
	public int[] getPageImgIds(int page) {
		return getAllPageImgIds().get(page);
		
	}
	public int getPageImgId(int page, int index) {
		// There is no bounds check: a page whose map lookup returns null throws
		// NullPointerException, and an out-of-range index throws ArrayIndexOutOfBoundsException.
		return getPageImgIds(page)[index];
	}
	public interface OnItemFaceClickListener {
		/**
		 * GridView的Item的 无监听的回调
		 * @param page 0 ~ (adapter.getCount()-1)
		 * @param index 点击的位置
		 * @param imgId 点击的ItemImageView的资源ID
		 */
		public void onItemFaceClick(int page,int index,int imgId);
	}
	public void destroy() {
		// Only the GIF preview view is torn down here; the popup and adapters are left as they
		// are.
		if(gifView!=null){
			gifView.destroy();
		}
	}

	public void setDotDrawable(Drawable dotDrawable) {
		pageIndicator.setDotDrawable(dotDrawable);
	}
}
