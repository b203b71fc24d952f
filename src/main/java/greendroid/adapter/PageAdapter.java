package greendroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sybevo.android.greendroid.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情分页Adapter：每页是一个 列数×行数 的GridView，showDel 时每页最后一格为删除键。
 * 例如 105 个表情、7 列 3 行带删除键：每页 20 个表情，共 6 页，末页 5 个，其余格子为空（id 为 -1）。
 */
public class PageAdapter extends BaseAdapter {

	/** 表情种类标记，由使用者比较以决定预览方式 */
	public int faceKind;

	private final Activity activity;
	private final int columns;
	private final int rows;
	private final boolean showDel;
	/** 每页的图片id，长度为每页表情数，空格为 -1 */
	private final Map<Integer, int[]> pageImgIds = new HashMap<Integer, int[]>();
	/** 每页预览用（可为GIF）的图片id，与 pageImgIds 同位 */
	private final Map<Integer, int[]> gifPageImgIds = new HashMap<Integer, int[]>();
	private final int pageCount;

	private AdapterView.OnItemClickListener onItemClickListener;
	private View.OnTouchListener onTouchListener;

	/**
	 * @param activity 所在Activity
	 * @param imgIds 全部表情图片id，也用作预览图片
	 * @param columns 每页列数
	 * @param rows 每页行数
	 * @param showDel 每页最后一格是否为删除键
	 * @param faceKind 表情种类标记
	 */
	public PageAdapter(Activity activity, int[] imgIds, int columns, int rows, boolean showDel, int faceKind) {
		this.activity = activity;
		this.columns = columns;
		this.rows = rows;
		this.showDel = showDel;
		this.faceKind = faceKind;
		int perPage = getCounts();
		// Rounds up, and needs a per-page count above 0. For example, 105 faces at 20 per page
		// give 6 pages; no faces give 0 pages.
		pageCount = (imgIds.length + perPage - 1) / perPage;
		for (int page = 0; page < pageCount; page++) {
			int[] ids = new int[perPage];
			for (int i = 0; i < perPage; i++) {
				int k = page * perPage + i;
				// Cells past the last face are marked -1 and drawn empty.
				ids[i] = k < imgIds.length ? imgIds[k] : -1;
			}
			pageImgIds.put(page, ids);
			// A separate copy, so replacing preview ids does not change the displayed ids.
			gifPageImgIds.put(page, ids.clone());
		}
	}

	/** 每页格子数（含删除键），如 7×3 得 21 */
	public int getPageNums() {
		return columns * rows;
	}

	/** 每页表情数（不含删除键），如 7×3 带删除键得 20 */
	public int getCounts() {
		return showDel ? getPageNums() - 1 : getPageNums();
	}

	public int getRows() {
		return rows;
	}

	public boolean isShowDel() {
		return showDel;
	}

	public Map<Integer, int[]> getAllPageImgIds() {
		return pageImgIds;
	}

	public Map<Integer, int[]> getGifPageImgIds() {
		return gifPageImgIds;
	}

	/** 各页GridView的点击监听，position 为页内序号 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
		// Listeners are taken when a page grid is built. Rebuilding the pages is what applies a
		// new listener.
		notifyDataSetChanged();
	}

	/** 各格子的触屏监听，格子的 tag 为页内序号 */
	public void setOnTouchListener(View.OnTouchListener listener) {
		this.onTouchListener = listener;
		notifyDataSetChanged();
	}

	/** 页数 */
	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public int[] getItem(int position) {
		// Returns the stored array itself, not a copy.
		return pageImgIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new grid is inflated on every call, ignoring convertView, so each page always gets the
		// current listeners.
		GridView grid = (GridView) LayoutInflater.from(activity).inflate(R.layout.view_faceview_page, parent, false);
		grid.setNumColumns(columns);
		grid.setAdapter(new CellAdapter(pageImgIds.get(position)));
		grid.setOnItemClickListener(onItemClickListener);
		return grid;
	}

	/** 一页内的格子 */
	private class CellAdapter extends BaseAdapter {
		private final int[] ids;

		CellAdapter(int[] ids) {
			this.ids = ids;
		}

		public int getCount() {
			// Counts every cell. With showDel this is one more than ids.length, and that last cell
			// is the delete key.
			return getPageNums();
		}

		public Object getItem(int position) {
			return position < ids.length ? ids[position] : -1;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView cell = (ImageView) convertView;
			if (cell == null) {
				cell = (ImageView) LayoutInflater.from(activity).inflate(R.layout.view_faceview_page_item, parent, false);
			}
			// Set on every bind, because cells are reused at other positions.
			cell.setTag(position);
			cell.setOnTouchListener(onTouchListener);
			if (position < ids.length) {
				if (ids[position] != -1) {
					cell.setImageResource(ids[position]);
				} else {
					// Clears the image so a reused cell does not keep an old face.
					cell.setImageDrawable(null);
				}
			} else {
				// Reached only for the extra cell that exists when showDel is set.
				cell.setImageResource(R.drawable.emotion_del_normal);
			}
			return cell;
		}
	}
}
