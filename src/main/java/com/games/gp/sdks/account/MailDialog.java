/*
 * Shows a full-screen mail inbox dialog whose layout is built in code each time it is shown, sized
 * for portrait or landscape from the display metrics. The constructor reads the labels, the
 * drawable helper, the "mail_file" preferences and an image scale, and starts a home-key watcher.
 * show() then fetches the list from the MailBiz singleton, builds the views, wires the listeners
 * and fills the list, in that order. The list is the same object MailBiz holds, so clearing it
 * here also empties MailBiz's copy before that reference is dropped. Clearing records the shown
 * mails as deleted in preferences, and tapping a row opens MailDetailDialog and closes this one.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.HomeWatcher;
import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.Sysgetter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailDialog extends Dialog{
	/**
	 * Instance copies of the layout-parameter constants, used only to shorten the many
	 * LayoutParams constructors in initView().
	 */
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;
	
	private ListView listView = null;
	private Button clearBtn = null;
	private Button closeBtn = null;
	
	protected SDKDrawableUtil util = null;
	private SharedPreferences spf = null;
	private Context context = null;
	
	/**
	 * After loadData() this is the same list object as MailBiz.getInstance().mailList, not a copy;
	 * row positions in listView are indexes into it.
	 */
	private ArrayList<Mail> mailList = null;
	private MailAdapter adapter = null;
	/**
	 * Multiplier passed to util.getDrawable for the title, bottom bar and button images; set once
	 * in init() from the screen size.
	 */
	private float scale;
	private int width;
	private int height;
	private HomeWatcher mHomeWatcher = null;
	private TextView tvNoMail = null;
	
	
	private String labMailTitle = "";
	private String labNoMail = "";
	
	public MailDialog(Context con) {
		// The translucent fullscreen theme drops the title bar; show() later replaces the window
		// background with a transparent image.
		super(con, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		context = con;
		init();
	}
	
	private void init() {
		labMailTitle = Res.getString(context, "lab_email");
		labNoMail = Res.getString(context, "lab_no_email");
	
		util = SDKDrawableUtil.getInstance(context);
		spf = context.getSharedPreferences("mail_file", Context.MODE_PRIVATE);
		
		DisplayMetrics displayMetrics = Sysgetter.getDisplayMetrics();	
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		// Portrait picks the scale from the width and landscape from the height: 1080x1920 gives
		// width 1080 and scale 1, while 1920x1080 gives height 1080 and scale 0.8.
		if(width<height) {
			if(width >= 1000) scale = 1f;
			else if(width >= 720 && width < 1000) scale = 0.6f;
			else scale = 0.4f;
		}else {
			if(height >= 1000) scale = 0.8f;
			else if(height >= 720 && height < 1000) scale = 0.5f;
			else scale = 0.3f;
		}
		// If the watcher cannot be created or started, the error is only printed and the dialog
		// still works, just without closing on the home key.
		try {
			/*按Home键退出dialog*/
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					dismiss();
				}
				@Override
				public void onHomeLongPressed() {
					
				}
			});
			// Watching starts here, so it begins when the dialog is constructed, not when it is
			// shown; dismiss() stops it.
			mHomeWatcher.startWatch();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void show() {
		// The window is shown before any content exists; every later step runs on each show(), so
		// data is reloaded and views are rebuilt every time.
		super.show();
		try {
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			// The order matters: setFunction() needs the buttons and list created by initView(),
			// and showData() needs both mailList and listView.
			loadData();
			initView();
			setFunction();
			// With no mails showData() is skipped, and the empty-state text stays visible because
			// a new TextView starts out visible.
			if(null != mailList && mailList.size()!=0) 
				showData();
		}catch(Exception e) {
			this.dismiss();
		}
	}
	
	/**
	 * Two outcomes: with mails, a fresh adapter and a load-more scroll listener are attached to
	 * listView; when empty, the empty-state text is shown and any existing adapter is told its
	 * data changed.
	 */
	private void showData() {
		if(null != mailList && mailList.size()>0){
			if(null != tvNoMail) tvNoMail.setVisibility(View.GONE);
			adapter = new MailAdapter(context, mailList);
			LoadMoreScrollListener scrollListener = new LoadMoreScrollListener(null, adapter);
			listView.setOnScrollListener(scrollListener);
			// The adapter gets both the list view and the same scroll listener that was just
			// registered on it.
			adapter.setListView(listView, scrollListener);
			listView.setAdapter(adapter);
		}else{
			if(null != tvNoMail) tvNoMail.setVisibility(View.VISIBLE);
			// After a clear the adapter still wraps the now-empty shared list, so notifying it
			// empties the rows on screen.
			if(null != adapter) adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Takes MailBiz's list by reference after asking MailBiz to reload it; that list may be null
	 * if MailBiz does not set it.
	 */
	private void loadData() {
		MailBiz.getInstance().loadData();
		mailList = MailBiz.getInstance().mailList;
	}
	
	/**
	 * Both branches build the same tree, a panel holding the list area, the title bar and the
	 * button bar; only the sizes and background images differ.
	 */
	private void initView() {
		if(width<height){//竖屏
			RelativeLayout relativeLayout = new RelativeLayout(context);
			relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RL_WP, RL_WP));
			
			//======整体布局=START===============
			RelativeLayout allLayout = new RelativeLayout(context);
			// Portrait panel size: on 720x1280 this is 720*437/480 = 655 wide (integer division)
			// and 1280*3/4 = 960 tall.
			RelativeLayout.LayoutParams rllp_all = new RelativeLayout.LayoutParams(width*437/480, height*3/4);
			rllp_all.addRule(RelativeLayout.CENTER_IN_PARENT);
			allLayout.setLayoutParams(rllp_all);
			allLayout.setPadding(0, 0, 0, 0);	
			allLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg.png"));
			
			//======title======START==============
			RelativeLayout titleLayout = new RelativeLayout(context);
			// adapterWidth(20) pads the title by 20, 12 or 8 pixels depending on the screen width.
			titleLayout.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			// The ids rl_top (title), rl_bottom (buttons) and listview (list area) are what the ABOVE/BELOW
			// rules refer to. They must match and stay unique among allLayout's children, in both
			// orientation branches.
			titleLayout.setId(Res.id.rl_top);
			RelativeLayout.LayoutParams rllp_title = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rllp_title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleLayout.setLayoutParams(rllp_title);	 
			titleLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
			 
			TextView titleLabel = new TextView(context);
			titleLabel.setText(labMailTitle);
			titleLabel.setTextSize(20f);
			 titleLabel.getPaint().setFakeBoldText(true);
			titleLabel.setTextColor(Color.WHITE); 
			 
			RelativeLayout.LayoutParams lp_titleLabel = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			lp_titleLabel.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleLabel.setLayoutParams(lp_titleLabel);
			//======title======END==============
			
			//========邮件列表====START=================
			RelativeLayout myListLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams rl_mylist = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
			rl_mylist.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
			rl_mylist.addRule(RelativeLayout.BELOW, Res.id.rl_top);
			// The list area is squeezed between the title and button bars by the ABOVE/BELOW rules
			// and indented on the left only.
			rl_mylist.setMargins(adapterWidth(40), 0, 0, 0);
			myListLayout.setId(Res.id.listview);
			myListLayout.setLayoutParams(rl_mylist);
			
			// tvNoMail and listView share myListLayout; listView is added later, so it draws over
			// the centred empty-state text.
			tvNoMail = new TextView(context);
			RelativeLayout.LayoutParams rl_no_mail = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			rl_no_mail.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvNoMail.setText(labNoMail);
			tvNoMail.setLayoutParams(rl_no_mail);
			tvNoMail.setTextColor(Color.WHITE);
			tvNoMail.setTextSize(20);
			
			RelativeLayout.LayoutParams rllp_listview = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
			listView = new ListView(context);
			listView.setCacheColorHint(0);
			listView.setSelector(android.R.color.transparent);
			// Setting the divider to null also zeroes the divider height, so the 5-pixel height
			// must be set after it; the rows are then spaced by an invisible 5-pixel gap.
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(rllp_listview);
			//===========邮件列表====END=================
			
			
			//======buttons layout====START===========
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setId(Res.id.rl_bottom);
			RelativeLayout.LayoutParams rllp_buttonLL = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rllp_buttonLL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setLayoutParams(rllp_buttonLL);	 
			buttonLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg.png", scale));
			
			 
			//=========left button=START=======
			LinearLayout.LayoutParams lllp_son = new LinearLayout.LayoutParams(0, LL_MP);
			lllp_son.setMargins(0, adapterWidth(30), 0, adapterWidth(30));
			lllp_son.weight = 1.0f;
			RelativeLayout leftLayout = new RelativeLayout(context);
			leftLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			leftLayout.setLayoutParams(lllp_son);	
			//=========left button=END=======
			
			//=========right button=START=======
			RelativeLayout rightLayout = new RelativeLayout(context);
			rightLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			rightLayout.setLayoutParams(lllp_son);
			//=========right button=END=======
			
			//========left&&right button=====START========
			RelativeLayout.LayoutParams lllp_lastButton = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
			lllp_lastButton.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			clearBtn = new Button(context);
			clearBtn.setLayoutParams(lllp_lastButton);
			clearBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_clear_btn.png", scale));

			closeBtn = new Button(context);
			closeBtn.setLayoutParams(lllp_lastButton);
			closeBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_close_btn.png", scale));
			//======left&&right button=====END========
			
			
			titleLayout.addView(titleLabel);
			leftLayout.addView(clearBtn);
			rightLayout.addView(closeBtn);
			
			buttonLayout.addView(leftLayout);
			buttonLayout.addView(rightLayout);
			
			myListLayout.addView(tvNoMail);
			myListLayout.addView(listView);
			
	        // RelativeLayout resolves the ABOVE/BELOW ids whatever the add order, but later
	        // children draw on top, so the title and button bars paint over the list area.
	        allLayout.addView(myListLayout);
			allLayout.addView(titleLayout);	
			allLayout.addView(buttonLayout);
			
			relativeLayout.addView(allLayout);
			
			this.setContentView(relativeLayout);
		}else {
			RelativeLayout relativeLayout = new RelativeLayout(context);
			// Landscape panel size: on 1280x720 this is 1280*1020/1280 = 1020 wide and 720*3/4 =
			// 540 tall.
			relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width*1020/1280, height*3/4));
			
			//======整体布局=START===============
			RelativeLayout allLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams rllp_all = new RelativeLayout.LayoutParams(width*1020/1280, height*3/4);
			rllp_all.addRule(RelativeLayout.CENTER_IN_PARENT);
			allLayout.setLayoutParams(rllp_all);
			allLayout.setPadding(0, 0, 0, 0);	
			allLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg_landscape.png"));
			
			//======title======START==============
			RelativeLayout titleLayout = new RelativeLayout(context);
			titleLayout.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			titleLayout.setId(Res.id.rl_top);
			RelativeLayout.LayoutParams rllp_title = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rllp_title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleLayout.setLayoutParams(rllp_title);	 
			titleLayout.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));
			 
			TextView titleLabel = new TextView(context);
			titleLabel.setText(labMailTitle);
			titleLabel.setTextSize(20f);
			titleLabel.getPaint().setFakeBoldText(true);
			titleLabel.setTextColor(Color.WHITE); 
			 
			RelativeLayout.LayoutParams lp_titleLabel = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			lp_titleLabel.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleLabel.setLayoutParams(lp_titleLabel);
			//======title======END==============
			
			//========邮件列表====START=================
			RelativeLayout myListLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams rl_mylist = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
			rl_mylist.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
			rl_mylist.addRule(RelativeLayout.BELOW, Res.id.rl_top);
			rl_mylist.setMargins(adapterWidth(40), 0, 0, 0);
			myListLayout.setId(Res.id.listview);
			myListLayout.setLayoutParams(rl_mylist);
			
			tvNoMail = new TextView(context);
			RelativeLayout.LayoutParams rl_no_mail = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			rl_no_mail.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvNoMail.setLayoutParams(rl_no_mail);
			tvNoMail.setTextColor(Color.WHITE);
			tvNoMail.setTextSize(20);
			tvNoMail.setText(labNoMail);
			
			RelativeLayout.LayoutParams rllp_listview = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
			listView = new ListView(context);
			listView.setCacheColorHint(0);
			listView.setSelector(android.R.color.transparent);
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(rllp_listview);
			//===========邮件列表====END=================
							
			//======buttons layout====START===========
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setId(Res.id.rl_bottom);
			RelativeLayout.LayoutParams rllp_buttonLL = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rllp_buttonLL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setLayoutParams(rllp_buttonLL);	 
			buttonLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg_landscape.png", scale));
			
			 
			//=========left button=START=======
			LinearLayout.LayoutParams lllp_son = new LinearLayout.LayoutParams(0, LL_MP);
			lllp_son.setMargins(0, adapterWidth(30), 0, adapterWidth(30));
			lllp_son.weight = 1.0f;
			RelativeLayout leftLayout = new RelativeLayout(context);
			leftLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			leftLayout.setLayoutParams(lllp_son);	
				//=========left button=END=======
			
			//=========right button=START=======
			RelativeLayout rightLayout = new RelativeLayout(context);
			rightLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			rightLayout.setLayoutParams(lllp_son);
			//=========right button=END=======
			
			//========left&&right button=====START========
			RelativeLayout.LayoutParams lllp_lastButton = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
			lllp_lastButton.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			clearBtn = new Button(context);
			clearBtn.setLayoutParams(lllp_lastButton);
			clearBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_clear_btn.png", scale));
		
			closeBtn = new Button(context);
			closeBtn.setLayoutParams(lllp_lastButton);
			closeBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_close_btn.png", scale));
			//======left&&right button=====END========
			
			
			titleLayout.addView(titleLabel);
			leftLayout.addView(clearBtn);
			rightLayout.addView(closeBtn);
			
			buttonLayout.addView(leftLayout);
			buttonLayout.addView(rightLayout);
			
			myListLayout.addView(tvNoMail);
			myListLayout.addView(listView);
			
	        allLayout.addView(myListLayout);
			allLayout.addView(titleLayout);	
			allLayout.addView(buttonLayout);
			
			relativeLayout.addView(allLayout);
			
			this.setContentView(relativeLayout);
		}
	}
	
	/**
	 * Must run after initView(), since all three listeners go on views created there.
	 */
	private void setFunction() {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(null != spf) {
				// The deleted-mail record is a JSON array of mail objects; an empty string means
				// nothing has been deleted yet.
				String delString = spf.getString("delete_mail_id", "");
				ArrayList<Mail> delList = new ArrayList<Mail>();
				if(!"".equals(delString)) {
					try {
						JSONArray delArry = new JSONArray(delString);
						for(int i=0; i<delArry.length(); i++) {
							JSONObject modJson = delArry.getJSONObject(i);
							Mail mail = new Mail(modJson);
							delList.add(mail);
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				// The new record is the earlier deletions followed by every mail now shown, turned
				// into one string by MailBiz.getDelIds.
				delList.addAll(mailList);
				SharedPreferences.Editor edt = spf.edit();
				String delIds = MailBiz.getInstance().getDelIds(delList);
				edt.putString("delete_mail_id", delIds);
				// The stored "mail" entry is removed together with the new delete record in one
				// editor; apply() writes to disk asynchronously.
				edt.remove("mail");
				edt.apply();
			}			
		
			// Clearing the shared list empties MailBiz's list too, and showData() then takes its
			// empty branch to show the no-mail text.
			mailList.clear();
			showData(); 
			MailBiz.getInstance().mailList = null;	
			// Called after the list is cleared, so listeners see the count change after the mails
			// are gone.
			SDKCallbacks.OnMailCountChanged();			
		}
	 });
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mailList directly because the adapter was built on that same
				// list; the detail dialog is shown before this one is dismissed.
				MailDetailDialog detail = new MailDetailDialog(context, mailList.get(position));
				detail.show();
				dismiss();
			}
		});
	}

	/**
	 * Scales pixel sizes by screen width only, in either orientation: width 800 turns 30 into
	 * 30*6/10 = 18, width 600 turns it into 30*4/10 = 12.
	 */
	private int adapterWidth(int size) {
		if(width >= 1000) return size;
		else if(width >= 720 && width < 1000) return size* 6/10;
		else return size* 4/10;
	}
	
	@Override
	public void dismiss() {
		// The null check covers a watcher that failed to construct; a failure to stop it is
		// printed so super.dismiss() is always reached.
		try {
			if(mHomeWatcher != null)
				mHomeWatcher.stopWatch();
		}catch(Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
		
	}
}
