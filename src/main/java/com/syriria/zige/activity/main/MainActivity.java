/*
 * Builds the main screen: a sliding side menu plus a horizontally scrolling strip of three day
 * tabs that drive a ViewPager fed by FragmentAdapter. onCreate sets things up in a fixed order
 * (colours, tab strip, pager, menu views), and onResume calls refresh so the menu header shows the
 * current login state held by the application object. Tab clicks recolour the strip, animate the
 * chosen underline, pause the shared MediaPlayer and switch pages. Menu entries open personal
 * info, settings or feedback when logged in and otherwise send the user to registration. Touches
 * outside the menu close it.
 */
package com.syriria.zige.activity.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.activity.BaseActivity;
import com.syriria.zige.activity.PersonalInformationActivity;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.activity.SettingCenterActivity;
import com.syriria.zige.activity.UserFeedbackActivity;
import com.syriria.zige.bj_vr.BJVRVideoDetail;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.utils.VolleyImageUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.syriria.zige.view.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	
    /**
     * 滑动菜单
     */
    private SlidingMenu mMenu;

    private HorizontalScrollView scrollView_to;
    private ViewPager viewPager;
    private Button btn_first;
    private Button btn_second;
    private Button btn_third;
    private int width;
	private View view_btn1;
	private View view_btn2;
	private View view_btn3;
	
	private LinearLayout lay_btn1;
	private LinearLayout lay_btn2;
	private LinearLayout lay_btn3;
	private RelativeLayout lay_setcenter;
	private RelativeLayout lay_userfeedback;
    private RelativeLayout lay_personinfo;
    private LinearLayout lay_title_to;
	
	/**
	 * Colours chosen by initColor and passed to changeColor: the text pair colours selected versus
	 * unselected tab labels, and the line pair colours the underlines.
	 */
	private int textWhite;
	private int textBlack;
	private int lineBlue ;
	private int lineWhite;
	
    private ImageView image_viceo_play;
    boolean isVoicePlay ;
    private TextView tv_login; 
    private ImageView img_menu;
    /**
     * Picks the palette in initColor: 1 is daytime and 2 is evening. It starts at 1.
     */
    private int day = 1;
    
    private ImageView image_bg;
    private CircleImageView head_img; 
    private UserInfo userInfo;
    /**
     * Set true only when the yesterday tab is pressed while not selected; the other two tabs clear
     * it.
     */
    private boolean isShowed;
    /**
     * One player for the activity's lifetime: tab clicks pause it and onDestroy releases it, after
     * which it cannot be used again.
     */
    public MediaPlayer voicePlayer = new MediaPlayer();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read here and again by refresh, so a login made elsewhere shows on return.
        userInfo = application.getUserInfo();
        
        Log.e("wu",SystemUtils.getDeviceKey(this)+"    "+ SystemUtils.getDeviceKey(this).length());
       
        // Order matters: initColor must fill the colour fields before any tab click uses them, and
        // initView must assign mMenu and tv_login before onResume runs refresh or a touch handler
        // closes the menu.
        initColor();
        initTab();
        findView();
        initView();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	refresh(); 
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        voicePlayer.release();
    }
    
    private void refresh(){
    	// Looked up again on each refresh instead of being kept from initView.
    	image_bg = (ImageView)serchViewById(R.id.image_bg);
    	 head_img = (CircleImageView)serchViewById(R.id.head_img_bg);
    	// When logged in, the name label stops opening the video detail screen and the avatar
    	// stops asking to log in.
    	if (application.isLogin()) {
    		// Re-read on every resume, so a login or avatar change made on another screen appears
    		// when the user returns here.
    		userInfo = application.getUserInfo();
    		tv_login.setText(application.getUserInfo().childName);
    		tv_login.setOnClickListener(null);
    		image_bg.setOnClickListener(null);
    		 
    		// The literal string "null" counts the same as a missing URL, and either one shows the
    		// placeholder image instead of loading a picture.
    		if(userInfo.headPortraitUrl ==null || userInfo.headPortraitUrl.equals("null")){ // 未设置头像
    		     image_bg.setVisibility(View.VISIBLE);
    		     head_img.setVisibility(View.GONE);
    		 }else { // 登陆获得头像
    		     image_bg.setVisibility(View.GONE);
    		     head_img.setVisibility(View.VISIBLE);
					VolleyImageUtils.displayImage(userInfo.headPortraitUrl, head_img, this);
    		 }
		}else {
		    // When logged out, tapping the placeholder avatar shows a toast and opens
		    // registration.
		    image_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userLogin();
                }
            });
		}
    }
    

    /**
     * 初始化View
     */
    private void initView() {
        mMenu = (SlidingMenu) serchViewById(R.id.id_menu);
        img_menu = (ImageView)serchViewById(R.id.img_menu);
        tv_login = (TextView)serchViewById(R.id.tv_login); // 登陆 
        tv_login.setOnClickListener(this);
        lay_personinfo = (RelativeLayout)serchViewById(R.id.lay_personinfo);   // 个人中心
        lay_personinfo.setOnClickListener(this);
        lay_setcenter = (RelativeLayout)serchViewById(R.id.lay_setcenter);  // 设置
        lay_setcenter.setOnClickListener(this);
        lay_userfeedback = (RelativeLayout)serchViewById(R.id.lay_userfeedback); // 反馈
        lay_userfeedback.setOnClickListener(this);
        image_viceo_play = (ImageView)serchViewById(R.id.image_voice_play);  // 背景音乐播放
        image_viceo_play.setOnClickListener(this);
        
        lay_title_to = (LinearLayout)serchViewById(R.id.lay_title_to);
        lay_title_to.setOnClickListener(this);
        // Returning true consumes every touch on the title bar. Any down, move or up closes the
        // menu, and the bar's own click handling does not run.
        lay_title_to.setOnTouchListener(new View.OnTouchListener() { //setOnTouchListener 优先级 > onTouchEvent
        	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMenu.closeMenu();
					break;
				case MotionEvent.ACTION_UP:
					mMenu.closeMenu();
					break;
				case MotionEvent.ACTION_MOVE:
					mMenu.closeMenu();
					break;
				default:
					break;
				}
				return true;
			}
		});
    }

    private void setWhiteDaybg(){
        mMenu.setBackgroundResource(R.drawable.whiteday_home_menubg);
        img_menu.setImageResource(R.drawable.whiteday_menu_bg);
    }
    
    private void seteveningDaybg(){
        mMenu.setBackgroundResource(R.drawable.evening_home_menu_bg);
        img_menu.setImageResource(R.drawable.evening_menu_bg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_voice_play: // 背景音乐 播放 
        	// The icon's selected state is the toggle: each press flips it, swaps the image and
        	// stores the new value under "isplayvoice". Playback is not started or stopped here.
        	isVoicePlay = !image_viceo_play.isSelected();
            if(isVoicePlay){
            	image_viceo_play.setImageResource(R.drawable.whiteday_bg_voice_play_no);
            	image_viceo_play.setSelected(true);
            	SharedPreferencesUtils.saveValue(MainActivity.this,"isplayvoice", true);
			}else{
				image_viceo_play.setImageResource(R.drawable.whiteday_bg_voice_play);
				image_viceo_play.setSelected(false);
				SharedPreferencesUtils.saveValue(MainActivity.this,"isplayvoice", isVoicePlay);
			}
			break;
		case R.id.tv_login:   //回家看 主页
		    // The name label opens the VR video detail screen. Once logged in, refresh removes
		    // this listener.
		    mMenu.closeMenu();
		    Intent intent_home = new Intent(this,BJVRVideoDetail.class);      //VR
		    startActivity(intent_home);
            overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            break;
		case R.id.lay_personinfo: // 个人中心 
		    // Each menu entry closes the menu first, then opens its screen if logged in or falls
		    // back to userLogin.
		    mMenu.closeMenu();
		    if (application.isLogin()) {
		        Intent intent = new Intent(this,PersonalInformationActivity.class);
	            startActivity(intent);
	            overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            }else {
            	userLogin();
			}
			break;
		case R.id.lay_setcenter: //  设置
			
		    mMenu.closeMenu();
		    if (application.isLogin()) {
		        Intent intent2 = new Intent(this,SettingCenterActivity.class);
	            startActivity(intent2);
	            overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            }else {
            	userLogin();
			}
			break;
		case R.id.lay_userfeedback: // 用户反馈 
			
		    mMenu.closeMenu();
		    if (application.isLogin()) {
		        Intent intent3 = new Intent(this,UserFeedbackActivity.class);
	            startActivity(intent3);
	            overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            }else {
            	userLogin();
			}
			break;
        default:
            break;
        }
    }
    
    /**
     * Public and takes a View, which matches the signature that layout onClick attributes use.
     */
    public void toggleMenu(View view) {
        mMenu.toggle();
    }
    
    /**
     * Used by the avatar and the menu entries when not logged in: a toast, then registration with
     * the same slide transition as the other screens.
     */
    private void userLogin(){
        ToastUtils.showToast(MainActivity.this, "请先登录");
        startActivity(new Intent(this, RegisterActivity.class));
        overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
    }
    
    private void initColor(){
    	// A value of day other than 1 or 2 leaves all four colours at 0.
    	if(day == 1){ // 白天
    		textWhite = getResources().getColor(R.color.m_btn_text);
    		textBlack = getResources().getColor(R.color.m_btn_text_select);
    	    lineBlue = getResources().getColor(R.color.m_view_bg_select);
    		lineWhite = getResources().getColor(R.color.line_gory);
    	}else if(day == 2){ // 晚上
    		textWhite = getResources().getColor(R.color.white);
    		textBlack = getResources().getColor(R.color.m_btn_text);
    	    lineBlue = getResources().getColor(R.color.view_bg);
    		lineWhite = getResources().getColor(R.color.color_253444);
    	}
    }
    
    private void initTab(){
    	scrollView_to= (HorizontalScrollView) serchViewById(R.id.scrollView_to);
    	scrollView_to.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    	    @Override
    	    public void onFocusChange(View v, boolean hasFocus) {
    	    }
    	});
    	
        // Screen width in pixels, used below to size each tab.
        DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);  
        width = metric.widthPixels;  // 屏幕宽度
    	
        view_btn1 = serchViewById(R.id.view_btn1);
        view_btn2 = serchViewById(R.id.view_btn2);
        view_btn3 = serchViewById(R.id.view_btn3);	
        
        btn_first = (Button) serchViewById(R.id.btn_first);
        btn_first.setOnClickListener(new BtnSelectListener());
        btn_second = (Button) serchViewById(R.id.btn_second);
        btn_second.setOnClickListener(new BtnSelectListener());
        btn_third = (Button) serchViewById(R.id.btn_third);
        btn_third.setOnClickListener(new BtnSelectListener());
        
        lay_btn1 = (LinearLayout)serchViewById(R.id.lay_btn1);
        lay_btn2 = (LinearLayout)serchViewById(R.id.lay_btn2);
        lay_btn3 = (LinearLayout)serchViewById(R.id.lay_btn3);
        
        // Each of the three tab containers gets half the screen width, so the strip is 1.5 screens
        // wide and scrolls. On a 1080 px screen each tab is 540 px, 1620 px in total.
        ViewGroup.LayoutParams params = lay_btn1.getLayoutParams();
        params.width = width/2;
        params =lay_btn2.getLayoutParams();
        params.width = width/2;
        params =lay_btn3.getLayoutParams();
        params.width = width/2;
        
        btn_first.setText("今天");
        btn_second.setText("昨天");
        btn_third.setText("前天");
    }
    
    private void findView(){
		viewPager = (ViewPager) serchViewById(R.id.viewpager);
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        
        viewPager.setOffscreenPageLimit(0); //设置缓存个数

    }
    /**
     * Handles all three tab buttons. Each button gets its own instance, but no instance keeps
     * state of its own; everything lives in the activity.
     */
    class BtnSelectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			 // The same slide-in animation is reused for whichever underline was tapped.
			 Animation animation = AnimationUtils.loadAnimation(MainActivity.this,R.anim.push_right_in);
			switch (v.getId()) {
			case R.id.btn_first:
			    // Before switching pages, the shared player is paused and "voice_loading" is saved
			    // as true.
			    voicePlayer.pause();
				SharedPreferencesUtils.saveValue(MainActivity.this,"voice_loading", true);
				
				// Arguments are the three label colours, then the three underline colours. The
				// chosen tab gets textBlack and lineBlue, and the others get textWhite and
				// lineWhite.
				changeColor(textBlack, textWhite, textWhite, lineBlue, lineWhite,lineWhite);
	            view_btn1.startAnimation(animation);
	            isShowed = false;
	            viewPager.setCurrentItem(FragmentAdapter.TAB_TODAY);
				break;
			case R.id.btn_second:
                voicePlayer.pause();
				SharedPreferencesUtils.saveValue(MainActivity.this,"voice_loading", true);
				changeColor(textWhite, textBlack, textWhite, lineWhite, lineBlue,lineWhite);
                view_btn2.startAnimation(animation);
                // Pressing yesterday repeatedly flips its selected state, and isShowed follows
                // that state.
                isShowed = !btn_second.isSelected();
                if (isShowed) {
                    btn_second.setSelected(true);
				}else {
				    btn_second.setSelected(false);
				}
                viewPager.setCurrentItem(FragmentAdapter.TAB_YESTERDAY);
				break;
			case R.id.btn_third:
                voicePlayer.pause();
				SharedPreferencesUtils.saveValue(MainActivity.this,"voice_loading", true);
				changeColor(textWhite, textWhite, textBlack, lineWhite, lineWhite,lineBlue);
                view_btn3.startAnimation(animation);
                isShowed = false;
                viewPager.setCurrentItem(FragmentAdapter.TAB_BEFOREYSERDAY);
				break;
			default:
				break;
			}
		}
	}
    /**
     * Applies colours in tab order: the first three arguments go to the button labels and the last
     * three to the underline views.
     */
    private void changeColor(int color_one,int color_two,int color_three,int line_one,int line_two,int line_three){
    	btn_first.setTextColor(color_one);
    	btn_second.setTextColor(color_two);
    	btn_third.setTextColor(color_three);
    	view_btn1.setBackgroundColor(line_one);
    	view_btn2.setBackgroundColor(line_two);
    	view_btn3.setBackgroundColor(line_three);
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMenu.closeMenu();
			break;
		case MotionEvent.ACTION_UP:
			mMenu.closeMenu();
			break;
		case MotionEvent.ACTION_MOVE:
			mMenu.closeMenu();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
    
    /**
     * Builds three labels: "今天", then month-day text for one day back and for two days back.
     */
    private List<String> getDate(){
    	List<String> date = new ArrayList<String>();
    	SimpleDateFormat dateFormat;
    	Calendar calendar = Calendar.getInstance();
    	
		// Calendar is lenient by default, so setting day-of-month to 0 rolls back to the last day
		// of the previous month.
		int day = calendar.get(Calendar.DAY_OF_MONTH) -1;
		calendar.set(Calendar.DAY_OF_MONTH, day);
		dateFormat = new SimpleDateFormat("yyyy年MM月dd");
		// With the pattern yyyy年MM月dd, characters 5–6 are the month, and characters 7–9 are 月 plus
		// the two day digits.
		String minus_one_month = dateFormat.format(calendar.getTime()).substring(5, 7); //获取月
		String minus_one_day = dateFormat.format(calendar.getTime()).substring(7, 10);  //获取天
		
        String date_minus_one;
    	// Removing every "0" turns "03" into "3" but would turn "10" into "1", so month 10 keeps
    	// both digits. Months 11 and 12 contain no zeros.
    	if(Integer.parseInt(minus_one_month)!=10){
    		date_minus_one = minus_one_month.replace("0", "")+minus_one_day;
    	}else {
    	    date_minus_one = minus_one_month+minus_one_day;
		}
		// The calendar already points one day back, so this step moves it to two days back.
		day = calendar.get(Calendar.DAY_OF_MONTH) -1;
		calendar.set(Calendar.DAY_OF_MONTH, day);
		minus_one_month = dateFormat.format(calendar.getTime()).substring(5, 7); //获取月
		minus_one_day = dateFormat.format(calendar.getTime()).substring(7, 10);  //获取天
		
        String date_minus_two;
    	if(Integer.parseInt(minus_one_month)!=10){
    		date_minus_two = minus_one_month.replace("0", "")+minus_one_day;
    	}else {
    	    date_minus_two = minus_one_month+minus_one_day;
		}
    	date.add("今天");
    	date.add(date_minus_one);
    	date.add(date_minus_two);
    	return date;
    }
}
