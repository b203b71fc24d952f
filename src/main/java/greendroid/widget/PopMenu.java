/*
 * Shows a drop-down popup listing string entries, plus a final row for adding, where a row can
 * turn into an inline editor. The constructor builds one MenuAdapter and keeps it, so its flags
 * persist between popups. Each showPopMenu inflates a fresh layout and PopupWindow below the
 * anchor. The adapter rebuilds every row on each request, choosing the add, edit or plain layout
 * from flags that its setters change before calling notifyDataSetChanged. As a TextWatcher,
 * PopMenu passes edited text back to the adapter, switching the edit row's button between delete
 * and modify.
 */
package greendroid.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import java.util.List;

public class PopMenu implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,TextWatcher {
    
    /**
     * Animation style resources passed as popMenuAnim; LeftIn is the default used by the shorter
     * constructors.
     */
    public static final int LeftIn = R.style.popup_left_in_out;	
    
    public static final int RightIn = R.style.popup_right_in_out;	
	
	private Context ctx;
	
	private ListView lView;
	
	private LayoutInflater mInflater;
	
	private MenuAdapter menuAdapter;
	
	private List<String> lists;
	
	private PopupWindow popupWindow;
	
	private int width;
	
	private int popMenuAnim;
	
	private boolean isAdd;
	
	private boolean isDelete;
	
	private String beforeTextChanged;
	
	private String afterTextChanged;
	
	public PopMenu(Context ctx){
		this(ctx,null);
	}
	
	public PopMenu(Context ctx,List<String> lists){
		this(ctx,lists,LeftIn);
	}
	
	/**
	 * ctx must be an Activity because its layout inflater is taken by cast. lists may be null
	 * through the one-argument constructor, but getCount calls lists.size(), so a null list fails
	 * once the popup is shown.
	 */
	public PopMenu(Context ctx,List<String> lists,int popMenuAnim){
		this.ctx=ctx;
		this.lists=lists;
		this.popMenuAnim=popMenuAnim;
		mInflater=((Activity)ctx).getLayoutInflater();
		// Screen width is read once here; the popup later takes three quarters of it.
		width=ctx.getResources().getDisplayMetrics().widthPixels; 
		menuAdapter=new MenuAdapter(ctx, lists);
	}
	
	/**
	 * Each call inflates a new view and a new PopupWindow and overwrites the previous window
	 * reference without dismissing it.
	 */
	public void showPopMenu(View anchor){
		View view =mInflater.inflate(R.layout.popmenu, null);
		
		lView=(ListView)view.findViewById(R.id.pm_lv_listView);
		lView.setAdapter(menuAdapter);
		lView.setOnItemClickListener(this);
		lView.setOnItemLongClickListener(this);
		
		// Integer math: a 1080 px wide screen gives a 810 px popup.
		popupWindow = new PopupWindow(view,width*3/4,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Focusable lets the inline EditText take keyboard input. The outside-touch flag and a
		// non-null background let the window react to taps outside it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupWindow.setAnimationStyle(popMenuAnim);
		popupWindow.showAsDropDown(anchor);
	}
	
	
	/**
	 * Rows 0 to size-1 show entries and row size is the add row. Rows are inflated through
	 * PopMenu's inflater.
	 */
	public class MenuAdapter extends BaseAdapter{
	    
	    private Context con;

        /**
         * Starts true, so until update or setAdd(false) is called, the add row renders as an
         * editor.
         */
        private boolean isAdd=true;
		
		private boolean isDel=true;
		
		private String afterTextChange;
		
		private boolean isCategoryTo=false;                                 //将书移动到分组了

        private String curBookCategroy;
        
        private InputMethodManager imm;
        
        private SharedPreferences spf;
		
		/**
		 * -1 means no entry row is being edited, and no position ever matches it.
		 */
		private int editItem=-1;
	    
	    private Context ctx;
		
		private List<String> lists;
		
		public MenuAdapter(Context ctx,List<String> lists){
			this.ctx=ctx;
			this.con=ctx;
			this.lists=lists;
		}
		
		public void updateList(List<String> lists){
			this.lists=lists;
			this.update();
		}
		
		/**
		 * Leaves add mode, category mode and entry editing, then redraws every row.
		 */
		public void update(){
			isAdd=false;                                     //更新后将添加恢复成false
			isCategoryTo=false;                             //点击后后将其恢复成false,以防下次打开编辑框是从分组到我的中去
			editItem=-1;
			this.notifyDataSetChanged();
		}
		
		
		/**
		 * isDel true shows the edit row with the entry's own text and a red delete button. False
		 * shows afterTextChange with a modify button.
		 */
		public void setDelOrUpdate(boolean isDel,String afterTextChange){
			this.isDel=isDel;
			this.afterTextChange=afterTextChange;
			notifyDataSetChanged();
		}
		
		
		public void setAdd(boolean isAdd){
			System.out.println("CategoryAdapter中："+"isAdd为："+isAdd);
			this.isAdd=isAdd;
			notifyDataSetChanged(); 
		}
		
		
		public void setEditItem(int editItem){
			System.out.println("CategoryAdapter中："+"setEditItem为："+editItem);
			this.editItem=editItem;
			notifyDataSetChanged();
		}
		
		
		public void setCategoryTo(boolean isCategoryTo,String curBookCategroy){
			this.isCategoryTo=isCategoryTo;
			this.curBookCategroy=curBookCategroy;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// One extra row for the trailing add row; for example, 3 entries give 4 rows.
			return lists.size()+1;
		}

		@Override
		public View getItem(int position) {
            View convertView;
		    // On the last position, the editor is shown when isAdd is set; otherwise the plain add
		    // layout is shown.
		    if(position==lists.size()){
                if(isAdd){
                    convertView=PopMenu.this.mInflater.inflate(R.layout.popmenu_edit, null);
                    EditText eText=(EditText)convertView.findViewById(R.id.pe_et_name);
                    Button ok=(Button)convertView.findViewById(R.id.pe_btn_ok);
                    View v=((Activity)con).getCurrentFocus();
                    
                    if(v!=null){                                              //没有该语句，在弹出编辑框，没有弹出输入法
                        v.clearFocus();
                    }
                    
                    eText.requestFocus();
                    // The context is cast to TextWatcher and View.OnClickListener, so the activity
                    // must implement both or rendering this row throws ClassCastException.
                    eText.addTextChangedListener((TextWatcher) con);
                    eText.setOnClickListener(onClickListener);
                    ok.setOnClickListener((View.OnClickListener) con);
                }else{
                    convertView=PopMenu.this.mInflater.inflate(R.layout.popmenu_add, null);
                }
            }else if(position==editItem){                                                                          //点击listView某个item，此项以EditText显示
                convertView=PopMenu.this.mInflater.inflate(R.layout.popmenu_edit, null);                                     //当EditText text发生改变时，改变OK键text,背景颜色等属性;
                EditText eText=(EditText)convertView.findViewById(R.id.pe_et_name);                 //因定义了EditText text改变监听器，为防止启动时就弹出键盘，需要修改焦点
                Button ok=(Button)convertView.findViewById(R.id.pe_btn_ok);
                
                View v=((Activity)con).getCurrentFocus();
                
                if(v!=null){                                              //没有该语句，在弹出编辑框，没有弹出输入法
                    v.clearFocus();
                }
                
                eText.requestFocus();
                eText.addTextChangedListener((TextWatcher) con);
                eText.setOnClickListener(onClickListener);
                ok.setOnClickListener((View.OnClickListener) con);
                // The cursor goes after the last character; for "Novels" the selection is 6.
                if(isDel){
                    String entry=lists.get(position);
                    eText.setText(entry);
                    eText.setSelection(entry.length());
                    ok.setText("删除");
                    ok.setBackgroundColor(Color.RED);
                }else{
                    // afterTextChange must already be set through setDelOrUpdate, or length()
                    // throws on null.
                    eText.setText(afterTextChange);
                    eText.setSelection(afterTextChange.length());
                    ok.setText("修改");
                }
            }else{
                convertView=PopMenu.this.mInflater.inflate(R.layout.popmenu_item, null);
                
                TextView name=(TextView)convertView.findViewById(R.id.pi_tv_name);
                name.setText(lists.get(position));
            }
            return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    
			return getItem(position);
		}
		
		/**
		 * A tap on the edit field only moves focus to that field.
		 */
		View.OnClickListener onClickListener=new View.OnClickListener() {
	           
	            @Override
	            public void onClick(View v) {
	                
	                System.out.println("CategoryAdapter中onClickListener："+"-----------：");
	                v.requestFocus();
	            }
	        };
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning false leaves the long click unconsumed, so normal click handling still
		// applies.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		afterTextChanged=s.toString();
		System.out.println("BookShelf中afterTextChanged为："+afterTextChanged);
		// Only outside add mode: text equal to the old value selects delete mode with the old
		// text, and any other text selects modify mode with the new text.
		if(!isAdd){
			if(afterTextChanged.equals(beforeTextChanged)){
				isDelete=true;
				menuAdapter.setDelOrUpdate(isDelete,beforeTextChanged);
			}else{
				isDelete=false;
				menuAdapter.setDelOrUpdate(isDelete,afterTextChanged);
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println("BookShelf中beforeTextChanged为："+s);
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		System.out.println("BookShelf中onTextChanged为："+s);
		
	}

	

}
