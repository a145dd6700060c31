/*
 * Builds a modal dialog that lists pay records parsed from a JSON array of rows and lets the user
 * choose one to log in with. The constructor parses the rows into records and, when there are any,
 * binds them to a list through PayRecordAdapter and RecordClickListener. Those two share the
 * records list, the adapter's selectedPosition and this class's selectedRecord: a tap updates the
 * selection and tells the adapter to redraw. Confirming stores the chosen user and book ids in
 * preferences and shared state, logs out and opens LoginActivity. Call show2 after construction to
 * size and display the dialog.
 */
package app.payment.ui;

import app.book.state.BookState;
import app.common.json.JsonUtil;
import app.util.AppUtils;
import app.util.PrefsUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.rjbczbdc.LoginActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 使用json导入记录填充对话框
 */
public class PayRecordDialog {
	public Context context;
	public Dialog dialog;
	public LayoutInflater inflater;
	/**
	 * Set only by RecordClickListener; while it is null the login button shows an error and stores
	 * nothing.
	 */
	public PayRecord selectedRecord;
	public boolean hasRecords;
	public PayRecordAdapter adapter;
	public View rootView;
	/**
	 * Points at the object held by MyApplication.bookState at construction, so changes made here
	 * are visible wherever that object is used.
	 */
	public final BookState userSettings=MyApplication.bookState;
	public Book book;
	public ArrayList<PayRecord> records;

	@SuppressLint("InflateParams")
	public PayRecordDialog(final Context context, JSONArray infoJson) {
		this.context = context;
		dialog = new Dialog(context, R.style.DialogTools);
		inflater = LayoutInflater.from(context);
		// Inflated with no parent; show2 later sets it as the dialog window's content.
		rootView = inflater.inflate(R.layout.dialog_selectuser, null);
		selectedRecord = null;

		Button btLogin = (Button) rootView.findViewById(R.id.btLogin);
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Guards against an empty list, no selection, or a record without a positive user
				// id.
				if (!hasRecords || selectedRecord == null
						|| PayRecord.getUserId(selectedRecord) <= 0) {
					Toast.makeText(context, "您没有选择付费记录，登录失败。", Toast.LENGTH_LONG).show();
					return;
				}

				// The saved book holds only its id, serialized to JSON and stored beside the plain
				// book id.
				PrefsUtil.setUserId(context, String.valueOf(PayRecord.getUserId(selectedRecord)));
				book = new Book();
				book.setId(String.valueOf(PayRecord.getBookId(selectedRecord)));
				PrefsUtil.setBookId(context, String.valueOf(PayRecord.getBookId(selectedRecord)));
				PrefsUtil.setBook(context, JsonUtil.toJson(book));
				
				userSettings.downloaded = false;
				// lastPosition receives the user id, which is also written as "UserID" to the
				// "kaouyu" preferences file; commit writes it synchronously before the login
				// screen starts.
				userSettings.lastPosition = PayRecord.getUserId(selectedRecord);
	    		SharedPreferences sp =context.getSharedPreferences("kaouyu",Context.MODE_PRIVATE);  
	    		SharedPreferences.Editor edit=sp.edit();  
	    		edit.putInt("UserID",userSettings.lastPosition);  
	    		edit.commit();
				// setCurBook is called only when the chosen book differs from the current one.
				if (userSettings.curBook != PayRecord.getBookId(selectedRecord)) {
					userSettings.setCurBook(PayRecord.getBookId(selectedRecord));
				}  
				
				// The dialog is dismissed first, then ads are cleared, the application logs out
				// and LoginActivity starts.
				if(dialog != null && dialog.isShowing()) dialog.dismiss();
				//清空广告信息
				PrefsUtil.setAppAds(context, "");
				MyApplication myapplication = MyApplication.getInstance();
				myapplication.logout();//清空原有用户登录信息
				Intent i = new Intent(context,LoginActivity.class);
				context.startActivity(i);
			}
		});
		Button btCancel = (Button) rootView.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click reaches logout and LoginActivity only while the dialog is showing;
				// otherwise it does nothing.
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					//清空原有用户登录信息
					PrefsUtil.setAppAds(context, "");
					MyApplication myapplication = MyApplication.getInstance();
					myapplication.logout();
					Intent i = new Intent(context,LoginActivity.class);
					context.startActivity(i);
				}
			}
		});
		
		records = new ArrayList<PayRecord>();
        if (infoJson != null && infoJson.length() > 0) {
            for (int i = 0; i < infoJson.length(); ++i) {
                // Each element is a positional row: record id, user id, book id, book name, grade,
                // date text, device code, device count.
                JSONArray payJs = infoJson.optJSONArray(i);
                int id = payJs.optInt(0, 0);
                int userId = payJs.optInt(1, 0);
                int bookId = payJs.optInt(2, 0);
                String bookName = payJs.optString(3, "");
                String grade = payJs.optString(4, "");
                String day = payJs.optString(5, "");
                String deviceCode = payJs.optString(6, "");
                int deviceCount = payJs.optInt(7, 0);
                String dateShortString = "";
                
          		// Rows without a positive record id or user id are dropped; the record id is used
          		// for nothing else.
          		if (id <= 0 || userId <=0) {
        			continue;
        		}
          		// A date in "yyyy-MM-dd HH:mm:ss" form is reduced to its "yyyy-MM-dd" part. If
          		// parsing fails, the stack trace is printed and dateShortString stays empty, so
          		// the raw text is kept below.
          		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
          		try {
					Date d = sdf.parse(day);
					if(d != null) {
						SimpleDateFormat ssdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
						dateShortString = ssdf.format(d);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
        		
        		PayRecord rec = new PayRecord();
        		PayRecord.setUserId(rec, userId);
        		PayRecord.setBookId(rec, bookId);
        		PayRecord.setBookName(rec, bookName);
        		PayRecord.setGrade(rec, grade);
        		if(TextUtils.isEmpty(dateShortString)) {
        			PayRecord.setDay(rec, day);//取不到格式化日期时，用元字符串替换
        		}else {
        			PayRecord.setDay(rec, dateShortString);//返回格式化日期
        		}
        		PayRecord.setDeviceCount(rec, deviceCount);
        		PayRecord.setDeviceCode(rec, deviceCode);
        		records.add(rec);

            }
        }
        // With no records, the title explains that no re-login is needed and the list gets no
        // adapter, so the login button will always refuse.
        hasRecords = records.size() > 0;
        if(!hasRecords){
        	 TextView tv = (TextView) rootView.findViewById(R.id.tvTitle);
        	 tv.setText("您没有付费记录，无需重新登录。");
        }
        if (hasRecords) {
        	// 设置listView显示
            ListView listPay = (ListView) rootView.findViewById(R.id.lvPayBook);
            View head = LayoutInflater.from(context).inflate(R.layout.item_paydata_head, null);
            // The header is not selectable, but it still takes list position 0. That is why
            // onItemClick subtracts one from the index.
            listPay.addHeaderView(head, null, false);
            adapter = new PayRecordAdapter(records);
            listPay.setAdapter(adapter);
            listPay.setOnItemClickListener(new RecordClickListener());
        }
	}
	
	public class RecordClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        	// Undoes the header offset. Tapping the first record gives index 1, which becomes 0;
        	// tapping the header would give -1 and is ignored below.
        	index--;
            if (index >= records.size() || index < 0){
            	return;
            }
            PayRecord p = records.get(index);
            if (PayRecord.getUserId(p) <= 0){
            	return;
            }
            // Records used on two or more devices can be chosen only on the device whose id
            // matches their device code. A count of 1 is allowed anywhere; a count of 2 on another
            // device is refused.
            if (PayRecord.getDeviceCount(p) >= 2 && !MyApplication.getInstance().deviceId.equals(PayRecord.getDeviceCode(p))) {
                Toast.makeText(context, "本应用按设备授权，您已经在太多设备上重新登录此账号，请使用您购买本应用的设备登录。", Toast.LENGTH_LONG).show();
                return;
            }
            // An expired record only triggers a warning and is still selected. The literal 1 is
            // the value of Toast.LENGTH_LONG.
            if (AppUtils.isDateBeforeToday(PayRecord.getDay(p))) {
                Toast.makeText(context, "记录已超过有效期，您登录后可能需要重新购买。", 1).show();
            }

            // Clears every flag so at most one record is marked selected.
            for (int i = 0; i < records.size(); i++) {
            	PayRecord.setSelected(records.get(i), false);
            }

            PayRecord.setSelected(p, true);
            selectedRecord = p;
            // Stores the header-free index, which matches the position getView receives for the
            // same record.
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
            
        }

    }

    /**
     * Renders records into item_paydata rows and recycles views through ViewHolder tags.
     */
    public class PayRecordAdapter extends BaseAdapter {

        public final ArrayList<PayRecord> items;
        public int selectedPosition = -1;

        public PayRecordAdapter(ArrayList<PayRecord> data) {
            items = data;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null, so selection code reads the records list by index instead of calling
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View oldView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (oldView == null) {
            	oldView = inflater.inflate(R.layout.item_paydata, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (RadioButton) oldView.findViewById(R.id.rbSelect);
                viewHolder.titleText = (TextView) oldView.findViewById(R.id.tvBookName);
                viewHolder.dayText = (TextView) oldView.findViewById(R.id.tvDay);
                viewHolder.gradeText = (TextView) oldView.findViewById(R.id.tvGrade);
                viewHolder.userIdText = (TextView) oldView.findViewById(R.id.tvUserID);
                oldView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) oldView.getTag();
            }
            // Recycled views may carry a previous highlight, so the background is always set:
            // highlighted when selected, resource 0 otherwise.
            if (selectedPosition == position) {
            	oldView.setBackgroundResource(R.drawable.bt_shape7);
            } else {
            	oldView.setBackgroundResource(0);
            }

            PayRecord item = items.get(position);
            // The radio button mirrors the record's selected flag, which RecordClickListener keeps
            // current.
            viewHolder.checkBox.setChecked(PayRecord.isSelected(item));
            //设备数达到2且不是当前设备时不能选中
            if (PayRecord.getDeviceCount(item) >=2 && !MyApplication.getInstance().deviceId.equals(PayRecord.getDeviceCode(item))) {
            	viewHolder.checkBox.setEnabled(false);
            }
            viewHolder.userIdText.setText(String.valueOf(PayRecord.getUserId(item)));
            viewHolder.gradeText.setText(PayRecord.getGrade(item));
            viewHolder.dayText.setText(PayRecord.getDay(item));
            viewHolder.titleText.setText(PayRecord.getBookName(item));

            return oldView;
        }

        public class ViewHolder {
            public RadioButton checkBox;
            public TextView titleText;
            public TextView dayText;
            public TextView gradeText;
            public TextView userIdText;
        }
    }

    /**
     * Parsed pay row. The static accessors take the record as an argument, and each setter returns
     * the value it stored.
     */
    public static class PayRecord {
        /**
         * Defaults stand until the constructor's parsing overwrites every field except selected.
         */
        public boolean selected = false;
        public int userId = 0;
        public int bookId = 0;
        public String bookName = "";
        public String grade = "";
        public String day = "";
        public String deviceCode = "";
        public int deviceCount = 0;

        public static boolean isSelected(PayRecord p) {
            return p.selected;
        }

        public static boolean setSelected(PayRecord p, boolean b) {
            p.selected = b;
            return b;
        }

        public static int getUserId(PayRecord p) {
            return p.userId;
        }

        public static int setUserId(PayRecord p, int i) {
            p.userId = i;
            return i;
        }

        public static int getBookId(PayRecord p) {
            return p.bookId;
        }

        public static int setBookId(PayRecord p, int i) {
            p.bookId = i;
            return i;
        }

        public static String getBookName(PayRecord p) {
            return p.bookName;
        }

        public static String setBookName(PayRecord p, String s) {
            p.bookName = s;
            return s;
        }

        public static String getGrade(PayRecord p) {
            return p.grade;
        }

        public static String setGrade(PayRecord p, String s) {
            p.grade = s;
            return s;
        }

        public static String getDay(PayRecord p) {
            return p.day;
        }

        public static String setDay(PayRecord p, String s) {
            p.day = s;
            return s;
        }

        public static String getDeviceCode(PayRecord p) {
            return p.deviceCode;
        }

        public static String setDeviceCode(PayRecord p, String s) {
            p.deviceCode = s;
            return s;
        }

        public static int getDeviceCount(PayRecord p) {
            return p.deviceCount;
        }

        public static int setDeviceCount(PayRecord p, int i) {
            p.deviceCount = i;
            return i;
        }
    }
    
    //等比例计算对话框大小并显示
    public void  show2(){
    	   // Does nothing unless the dialog has a window.
    	   if(dialog!=null&&dialog.getWindow()!=null){
    		 //动态获取当前屏幕的大小
    		    int width = 0; 
    		    int height = 0; 
    		    WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
    		    if (manager != null) { 
    			    DisplayMetrics metrics = new DisplayMetrics();  
    			    manager.getDefaultDisplay().getMetrics(metrics); 
    		  	    width = metrics.widthPixels; 
    		  	    height = metrics.heightPixels;
    		    }else{
    		    	// Fallback size used when no WindowManager is available.
    		    	width=720;
    		    	height=1280;
    		    }
        		//设置对话框的宽和高
        		 dialog.getWindow().setContentView(rootView);
        		 // The dialog takes 90% of the screen's width and 60% of its height; on a
        		 // 1080×1920 screen that is 972×1152 pixels.
        		 dialog.getWindow().setLayout((int)(width*0.9),(int)(height*0.6));
    			 //禁止后退键取消对话框
    			 dialog.setCancelable(false);
    			 // Dims what is behind the dialog to 70%. With cancel disabled, only the login and
    			 // cancel buttons close it.
    			 dialog.getWindow().setDimAmount(0.7f);
    			 dialog.show();
    	   }
	}
    
}
