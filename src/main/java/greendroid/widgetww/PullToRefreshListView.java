/*
 * Adds pull-down refresh and a tap-to-load-more footer to a ListView. The header is hidden by a
 * negative top padding equal to its measured height. onTouchEvent turns a downward drag at the top
 * of the list into that padding and moves through the states DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, calling onRefresh on a release past the threshold. The caller
 * ends a refresh with onRefreshComplete and a page load with onMoreComplete; until then the header
 * stays open and the footer ignores taps. updateHeaderView and updateFootView redraw the two bars
 * from the shared state fields.
 */
package greendroid.widgetww;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带下拉刷新头与“加载更多”尾的ListView。
 * 头部总是列表的第 0 项（隐藏时高度为 0），数据从第 1 项开始，尾部紧随数据之后，
 * 例如 10 条数据时尾部在第 11 项；尾部不作为列表项响应点击，只响应自身的“加载更多”点击。
 */
public class PullToRefreshListView extends ListView {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 点击“加载更多”的监听 */
	public interface OnMoreListener {
		void onMore();
	}

	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 2;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headerView;
	private ImageView arrowIV;
	private ProgressBar headerPB;
	private TextView tipsTV;
	private TextView updatedTV;
	private int headerHeight;
	private int state = DONE;
	private boolean showHeader = true;
	private boolean recording;
	private float startY;

	private LinearLayout footView;
	private ProgressBar footPB;
	private TextView moreTV;
	/**
	 * Starts false, so the footer shows neither text nor progress until setShowFootView(true) is
	 * called.
	 */
	private boolean showFoot;
	private boolean hasMore = true;
	private boolean loadingMore;

	private OnRefreshListener onRefreshListener;
	private OnMoreListener onMoreListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrowIV = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerPB = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		tipsTV = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		updatedTV = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		// The header is measured with no limits before any layout, so headerHeight is its natural
		// height.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		addHeaderView(headerView, null, false);

		footView = (LinearLayout) inflater.inflate(R.layout.ww_listview_footer, this, false);
		footPB = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		moreTV = (TextView) footView.findViewById(R.id.listview_foot_more);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// loadingMore is set before calling onMore, so further taps are ignored until
				// onMoreComplete clears it.
				if (showFoot && hasMore && !loadingMore && onMoreListener != null) {
					loadingMore = true;
					updateFootView();
					onMoreListener.onMore();
				}
			}
		});
		// 头尾在设置Adapter之前加入，隐藏时只收起，位置编号不变
		addFooterView(footView, null, false);
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		updateHeaderView();
		updateFootView();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnMoreListener(OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	/**
	 * 是否允许下拉刷新；不允许时头部收起（仍占第 0 项）
	 */
	public void setShowHeaderView(boolean show) {
		showHeader = show;
		if (!show) {
			// Disabling also abandons an open pull or refresh and collapses the header; enabling
			// changes nothing visible.
			state = DONE;
			setHeaderPadding(-headerHeight);
			updateHeaderView();
		}
	}

	/**
	 * 是否显示“加载更多”尾部
	 */
	public void setShowFootView(boolean show) {
		showFoot = show;
		updateFootView();
	}

	/**
	 * 刷新完成：收起头部并记下更新时间
	 */
	public void onRefreshComplete() {
		state = DONE;
		setHeaderPadding(-headerHeight);
		updatedTV.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		updateHeaderView();
	}

	/**
	 * 加载更多完成
	 * @param hasMore 是否还有下一页；没有时尾部显示“已全部加载”且不再响应点击
	 */
	public void onMoreComplete(boolean hasMore) {
		this.hasMore = hasMore;
		loadingMore = false;
		updateFootView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing or disabled, the pull logic is skipped, but the event still goes to the
		// list below.
		if (showHeader && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that starts lower in the list begins recording once the list reaches the
				// top, and measures from that point.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				if (recording) {
					int pulled = (int) ((ev.getY() - startY) / RATIO);
					if (pulled > 0 && getFirstVisiblePosition() == 0) {
						// Example with headerHeight 100: pulled 120 gives RELEASE_TO_REFRESH and
						// top padding 20, while pulled 60 gives PULL_TO_REFRESH and padding -40.
						int newState = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						setHeaderPadding(pulled - headerHeight);
						// The header texts are only redone when the state changes, not on every
						// move.
						if (newState != state) {
							state = newState;
							updateHeaderView();
						}
					} else if (state != DONE) {
						state = DONE;
						setHeaderPadding(-headerHeight);
						updateHeaderView();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				// Without a refresh listener, a release past the threshold just collapses the
				// header.
				if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
					state = REFRESHING;
					// Zero padding keeps the whole header visible while the refresh runs.
					setHeaderPadding(0);
					updateHeaderView();
					onRefreshListener.onRefresh();
				} else if (state != DONE) {
					state = DONE;
					setHeaderPadding(-headerHeight);
					updateHeaderView();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderPadding(int top) {
		// Only the top padding changes; the other three are kept.
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	private void updateHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowIV.setVisibility(View.VISIBLE);
			// The arrow is turned over to signal that letting go will refresh.
			arrowIV.setRotation(180);
			headerPB.setVisibility(View.GONE);
			tipsTV.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			arrowIV.setVisibility(View.GONE);
			headerPB.setVisibility(View.VISIBLE);
			tipsTV.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			arrowIV.setVisibility(View.VISIBLE);
			arrowIV.setRotation(0);
			headerPB.setVisibility(View.GONE);
			tipsTV.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	private void updateFootView() {
		// Hiding clears only the footer's children; the footer view itself stays in the list.
		if (!showFoot) {
			footPB.setVisibility(View.GONE);
			moreTV.setVisibility(View.GONE);
			return;
		}
		moreTV.setVisibility(View.VISIBLE);
		if (loadingMore) {
			footPB.setVisibility(View.VISIBLE);
			moreTV.setText("正在加载…");
		} else {
			footPB.setVisibility(View.GONE);
			moreTV.setText(hasMore ? "加载更多" : "已全部加载");
		}
	}
}
