/*
 * Drives the home screen: it fetches the day's activity and video entries from the server,
 * flattens them into one VideoInfo list (mList), and shows them as swipeable pages. Each page
 * change updates the caption and plays that entry's theme audio through a MediaPlayer that is
 * rebuilt per page. A sliding side menu and three date tabs sit on top; the tabs either repeat the
 * opening request or ask for a past day's video list, and every path ends by rebuilding the pager
 * from mList. mList is shared by the loaders, the pager adapter, the caption code and the click
 * handlers, so any loader must refill it before initViewPager runs. Opening and resuming also
 * refresh the login state, the avatar and the update prompt.
 */
package com.syriria.zige.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TABitmapCallBackHanlder;
import com.ta.util.bitmap.TADownloadBitmapHandler;
import com.ta.util.extend.draw.DensityUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.syriria.zige.R;
import com.syriria.zige.bean.HomeBean;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.activity.videoplay.PlayerAvtivity;
import com.syriria.zige.activity.videoplay.VideodetailActivity;
import com.syriria.zige.bj_vr.BJVrPlayDetailActivity;
import com.syriria.zige.dialog.UpdateAppDialog;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.pojo.VideoInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.NetworkUtils;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.utils.VolleyImageUtils;
import com.syriria.zige.view.SlidingMenu;
import com.syriria.zige.utils.UrlUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页界面的Activity
 * */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /** 界面布局 */
    private ImageView image_viceo_play, bg_video;
    /**
     * Set from the voice button's selected state on each tap; true means the tap has just paused
     * the audio.
     */
    boolean isVoicePlay;
    private SlidingMenu mMenu;
    private ViewPager viewPager;
    private CircleImageView head_img;
    private TABitmapCacheWork imageFetcher;
    /** 视频标题内容 */
    private TextView video_title, video_content;
    /** 侧滑登录按钮 */
    private TextView tv_login;
    private RelativeLayout lay_personinfo, lay_setcenter, lay_userfeedback,
            lay_about_littlezebra;
    /** 作为按钮作用 */
    private LinearLayout lay_title_to;
    private HorizontalScrollView scrollView_to;
    private View view_btn1, view_btn2, view_btn3;
    private Button btn_first, btn_second, btn_third;
    private LinearLayout lay_btn1, lay_btn2, lay_btn3;
    /** 界面通用数值变量 */
    private Context context;
    /**
     * Last parsed reply of the opening request; kept so the update flag and lists can be read
     * after the callback.
     */
    private HomeBean mHomeBean;
    /**
     * width is the screen width in pixels, used to size the tabs; the other four are tab text and
     * underline colours loaded once by initColor.
     */
    private int width, textWhite, textBlack, lineBlue, lineWhite;
    /**
     * Time in ms of the last Back press that showed the exit hint; 0 until the first press, so the
     * first press always just shows the hint.
     */
    private long firstime = 0;
    private boolean isShowed;
    private UserInfo userInfo;
    /**
     * 1 or 2 makes updateAPP show the update dialog; any other value, including the initial 0,
     * shows nothing.
     */
    private int updateAppVersion;
    private String loginAccount, updateAppUrl, loginPassword;
    /** 保存服务器返回数据 */
    private List<HomeBean.ActivityListEntity> activityListEntities = new ArrayList<HomeBean.ActivityListEntity>();
    private List<HomeBean.VideoListEntity> videoListEntities = new ArrayList<HomeBean.VideoListEntity>();
    /**
     * Ordered entries behind the pager: activity entries (type 0) first, then video entries (type
     * 1). A page index is an index into this list, and the whole list is sent to the player
     * screens as "playList".
     */
    private ArrayList<VideoInfo> mList = new ArrayList<VideoInfo>();
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MyVPAdapter myVPAdapter;
    private ImageView image_bg;
    /**
     * Replaced by a fresh instance on every page change in palyVoide, so other code should read
     * this field each time instead of keeping a reference.
     */
    private MediaPlayer voicePlayer = new MediaPlayer();
    /**
     * Mirrors the "isplayvoice" preference; onPrepared starts playback only when this is false.
     */
    private boolean isPlayVoice = true;
    /**
     * Handler built without a Looper, so it runs messages on the thread that creates the activity.
     * what 5 and 6 show and hide the loading dialog, 0 rebuilds the pager, and any other code is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 5:
                showLoadingDialog();
                break;
            case 6:
                closeLoadingDialog();
                break;
            case 0:
                initViewPager();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be removed before setContentView, or requestWindowFeature fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        context = this;
        // Captured once here; refresh later copies phone number and password from this object, not
        // from a fresh getUserInfo call.
        userInfo = application.getUserInfo();
        // The request is sent before refresh (in onResume) has set loginAccount, so this first
        // call always sends empty account and password.
        if (NetworkUtils.isNetworkAvailable(context)) {
            sendRequest();
        } else {
            ToastUtils.showToast(context, "当前网络异常");
        }
        // updateAppVersion is still 0 here, so no dialog shows; the callback calls updateAPP again
        // once the server's flag is known.
        updateAPP();
        initColor();
        // initView must run in this onCreate because the request's callback writes into viewPager
        // and the caption views that it looks up.
        initView();
        initTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so logging in or out elsewhere shows up in the menu
        // without restarting.
        refresh();// 刷新当前界面作用
    }


    /**
     * 方法作用：刷新当前Home界面作用
     */
    private void refresh() {
        // Views are looked up again on every refresh instead of being cached in initView.
        image_bg = (ImageView) serchViewById(R.id.image_bg);
        head_img = (CircleImageView) serchViewById(R.id.head_img_bg);
        if (application.isLogin()) {
            // When logged in the label shows the child's name and stops opening the login screen.
            tv_login.setText(application.getUserInfo().childName);
            tv_login.setOnClickListener(null);
            loginAccount = userInfo.phoneNumber;
            loginPassword = userInfo.userPassword;
            // The server may send the text "null" instead of leaving the field out, so both cases
            // fall back to the default image.
            if (userInfo.headPortraitUrl != null
                    && !userInfo.headPortraitUrl.equals("null")) {
                image_bg.setVisibility(View.GONE);
                head_img.setVisibility(View.VISIBLE);
                // 用volley去异步加载图片
                VolleyImageUtils.displayImage(userInfo.headPortraitUrl,
                        head_img, HomeActivity.this);
            } else {
                image_bg.setVisibility(View.VISIBLE);
                head_img.setVisibility(View.GONE);
            }
        } else {
            // Clearing the credentials makes later requests send empty strings for account and
            // password.
            loginAccount = null;
            loginPassword = null;
            // Tapping the default avatar while logged out goes to login; this listener is set only
            // on the logged-out path.
            image_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userLogin();
                }
            });
        }
    }

    /**
     * 方法作用：版本更新处理
     */
    private void updateAPP() {
        // The "update_Appprompt" preference defaults to false, so the dialog can show until that
        // key is written as true.
        boolean ishowed = (Boolean) SharedPreferencesUtils.getValue(
                HomeActivity.this, "update_Appprompt", false);
        // Example: flag 2 with the prompt never stored shows the dialog; flag 2 with the prompt
        // stored, or flag 0, shows nothing.
        if ((updateAppVersion == 1 || updateAppVersion == 2) && !ishowed) {
            UpdateAppDialog dialog = new UpdateAppDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("UpdateAppVersion", updateAppVersion);
            bundle.putString("updateAppUrl", updateAppUrl);
            dialog.setArguments(bundle);
            // The dialog receives the flag and download URL through its arguments bundle rather
            // than through fields.
            dialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Public with a View parameter so it can be bound as a click handler from the layout.
     */
    public void toggleMenu(View view) {
        mMenu.toggle();
    }

    /**
     * 方法作用：初始化控件的方法
     */
    private void initView() {
        // 侧滑
        mMenu = (SlidingMenu) serchViewById(R.id.id_menu);
        tv_login = (TextView) serchViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        lay_personinfo = (RelativeLayout) serchViewById(R.id.lay_personinfo);
        lay_personinfo.setOnClickListener(this);
        lay_setcenter = (RelativeLayout) serchViewById(R.id.lay_setcenter);
        lay_setcenter.setOnClickListener(this);
        lay_userfeedback = (RelativeLayout) serchViewById(R.id.lay_userfeedback);
        lay_userfeedback.setOnClickListener(this);
        lay_about_littlezebra = (RelativeLayout) serchViewById(R.id.lay_about_littlezebra);
        lay_about_littlezebra.setOnClickListener(this);
        image_viceo_play = (ImageView) serchViewById(R.id.image_voice_play);
        image_viceo_play.setOnClickListener(this);
        // 切换
        lay_title_to = (LinearLayout) serchViewById(R.id.lay_title_to);
        lay_title_to.setOnClickListener(this);
        // Returns true for every event, so this header consumes all touches; each down, move or up
        // closes the side menu.
        lay_title_to.setOnTouchListener(new View.OnTouchListener() {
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
        viewPager = (ViewPager) serchViewById(R.id.home_viewpager);
        video_title = (TextView) serchViewById(R.id.tv_video_title);
        video_content = (TextView) serchViewById(R.id.tv_video_content);
        video_content.setOnClickListener(this);
        bg_video = (ImageView) serchViewById(R.id.bg_video_select);
    }

    /**
     * 方法作用：初始化切换颜色的方法
     */
    private void initColor() {
        // Resolved once here and passed into changeColor by the tab listener; initColor must run
        // before any tab is tapped.
        textWhite = getResources().getColor(R.color.m_btn_text);
        textBlack = getResources().getColor(R.color.m_btn_text_select);
        lineBlue = getResources().getColor(R.color.m_view_bg_select);
        lineWhite = getResources().getColor(R.color.line_gory);
    }

    /**
     * Touches that no child view consumes reach here; any of them closes the menu before normal
     * handling.
     */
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
     * 方法作用：初始化Tab切换
     * */
    @SuppressWarnings("deprecation")
    private void initTab() {
        scrollView_to = (HorizontalScrollView) serchViewById(R.id.scrollView_to);
        // Focusing the tab strip closes the menu, like a touch elsewhere on the page.
        scrollView_to.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMenu.closeMenu();
                }
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Each tab is set to half the screen width, so the three tabs take 1.5 screens and the
        // strip scrolls; at 1080 px each tab is 540 px, 1620 px in total.
        width = metric.widthPixels;
        view_btn1 = serchViewById(R.id.view_btn1);
        view_btn2 = serchViewById(R.id.view_btn2);
        view_btn3 = serchViewById(R.id.view_btn3);
        btn_first = (Button) serchViewById(R.id.btn_first);
        btn_first.setOnClickListener(new BtnSelectListener());
        btn_second = (Button) serchViewById(R.id.btn_second);
        btn_second.setOnClickListener(new BtnSelectListener());
        btn_third = (Button) serchViewById(R.id.btn_third);
        btn_third.setOnClickListener(new BtnSelectListener());
        lay_btn1 = (LinearLayout) serchViewById(R.id.lay_btn1);
        lay_btn2 = (LinearLayout) serchViewById(R.id.lay_btn2);
        lay_btn3 = (LinearLayout) serchViewById(R.id.lay_btn3);
        ViewGroup.LayoutParams params = lay_btn1.getLayoutParams();
        params.width = width / 2;
        lay_btn2.getLayoutParams().width = width / 2;
        lay_btn3.getLayoutParams().width = width / 2;
        // getDate builds a new list on each call; index 0 is the fixed "today" label, 1 and 2 are
        // yesterday and the day before.
        btn_first.setText(getDate().get(0));
        btn_second.setText(getDate().get(1));
        btn_third.setText(getDate().get(2));
    }

    /**
     * 方法作用：更改选择Tab颜色切换
     * */
    private void changeColor(int text1, int text2, int text3, int line1,
            int line2, int line3) {
        mMenu.closeMenu();
        btn_first.setTextColor(text1);
        btn_second.setTextColor(text2);
        btn_third.setTextColor(text3);
        view_btn1.setBackgroundColor(line1);
        view_btn2.setBackgroundColor(line2);
        view_btn3.setBackgroundColor(line3);
    }

    /**
     * 方法作用：Home界面Item事件处理监听
     * */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        // If the menu is open this tap only closes it; otherwise the header's click listener is
        // removed.
        case R.id.lay_title_to:
            if (mMenu.isOpen) {
                mMenu.closeMenu();
            } else {
                lay_title_to.setOnClickListener(null);
            }
            break;
        // The button's selected state is the mute state: selecting pauses and stores "isplayvoice"
        // as true, deselecting resumes and stores false. palyVoide reads that key, so the choice
        // holds on later pages.
        case R.id.image_voice_play:
            isVoicePlay = !image_viceo_play.isSelected();
            if (isVoicePlay) {
                image_viceo_play.setImageResource(R.drawable.bg_voice_play_no);
                image_viceo_play.setSelected(true);
                if (voicePlayer != null) {
                    voicePlayer.pause();
                }
                SharedPreferencesUtils.saveValue(this, "isplayvoice", true);
            } else {
                image_viceo_play.setImageResource(R.drawable.bg_voice_play);
                image_viceo_play.setSelected(false);
                SharedPreferencesUtils.saveValue(this, "isplayvoice",
                        isVoicePlay);
                if (voicePlayer != null) {
                    voicePlayer.start();
                }
            }
            // Flipped on each tap to match the new state; palyVoide later reloads it from the
            // preference.
            isPlayVoice = isPlayVoice ? false : true;
            break;
        // Tapping the caption opens the entry of the current page, following the same type rules
        // as the page image; with the menu open it only closes the menu, and with no data it does
        // nothing.
        case R.id.tv_video_content:
            if (mMenu.isOpen) {
                mMenu.closeMenu();
            } else if (mList.size() > 0) {
                if (voicePlayer != null) {
                    voicePlayer.pause();
                }

                // Type 0 is an activity: activityType 0 opens its web page by name and URL,
                // activityType 1 opens the VR detail screen with the page index, the entry id and
                // the whole list. Type 1 is a plain video and opens its detail screen with the
                // index and list.
                if (mList.get(viewPager.getCurrentItem()).getType() == 0) {
                    if (mList.get(viewPager.getCurrentItem()).getActivityType() == 0) {
                        String activityName = mList.get(
                                viewPager.getCurrentItem()).getActivityName();
                        String activityUrl = mList
                                .get(viewPager.getCurrentItem()).getPageUrl();
                        intent = new Intent(context,
                                ActivityVideoWebActivirt.class);
                        intent.putExtra("activityName", activityName);
                        intent.putExtra("activityUrl", activityUrl);
                        startActivity(intent);
                    } else if (mList.get(viewPager.getCurrentItem())
                            .getActivityType() == 1) {
                        intent = new Intent(context,
                                BJVrPlayDetailActivity.class);
                        intent.putExtra("position", viewPager.getCurrentItem());
                        intent.putExtra("activityVideoId",
                                mList.get(viewPager.getCurrentItem()).getId());
                        intent.putExtra("playList", mList);
                        startActivity(intent);
                    }
                } else if (mList.get(viewPager.getCurrentItem()).getType() == 1) {
                    intent = new Intent(context, VideodetailActivity.class);
                    intent.putExtra("position", viewPager.getCurrentItem());
                    intent.putExtra("playList", mList);
                    startActivity(intent);
                }
            }
            break;
        // This label opens login only while logged out, since refresh removes its listener once
        // logged in.
        case R.id.tv_login:
            mMenu.closeMenu();
            if (voicePlayer != null) {
                voicePlayer.pause();
            }
            intent = new Intent(context, LoginGuideActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            break;
        // The person, settings and feedback items each need a login; when logged out they show the
        // login prompt instead of their screen.
        case R.id.lay_personinfo:
            if (voicePlayer != null) {
                voicePlayer.pause();
            }
            mMenu.closeMenu();
            if (application.isLogin()) {
                intent = new Intent(context, PersonalInformationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            } else {
                userLogin();
            }
            break;
        case R.id.lay_setcenter:
            if (voicePlayer != null) {
                voicePlayer.pause();
            }
            mMenu.closeMenu();
            if (application.isLogin()) {
                intent = new Intent(context, SettingCenterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            } else {
                userLogin();
            }
            break;
        case R.id.lay_userfeedback:
            if (voicePlayer != null) {
                voicePlayer.pause();
            }
            mMenu.closeMenu();
            if (application.isLogin()) {
                intent = new Intent(context, UserFeedbackActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            } else {
                userLogin();
            }
            break;
        // The about page opens whether or not the user is logged in.
        case R.id.lay_about_littlezebra:
            mMenu.closeMenu();
            if (voicePlayer != null) {
                voicePlayer.pause();
            }
            intent = new Intent(context, AboutLittlezebraActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            break;
        }
    }

    /**
     * 方法作用：提示用户登录做的事件处理
     */
    private void userLogin() {
        // Shared by the menu items and the logged-out avatar: shows the login hint, then opens the
        // login guide with the same slide animation as the menu items.
        ToastUtils.showToast(context, "请先登录");
        Intent intent = new Intent(context, LoginGuideActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
    }

    /**
     * 方法作用：初始化ViewPager作用
     * */
    private void initViewPager() {
        // Fills the caption for page 0 directly, because the page listener is attached afterwards
        // and is not called for the first page.
        setvideoText(0);
        // A new adapter is built on each call, so the pager always shows the current contents of
        // mList from page 0.
        myVPAdapter = new MyVPAdapter();
        viewPager.setAdapter(myVPAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mMenu.closeMenu();
                setvideoText(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps two pages on each side of the current one inflated, so instantiateItem runs ahead
        // of the user's swipes.
        viewPager.setOffscreenPageLimit(2); // 预加载两侧各两页
        viewPager.setCurrentItem(0);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.page_margin));
    }

    private void getData() {
        // Builds the same opening request as sendRequest, but through PostRequestTask with JSON
        // parsed by hand; it clears mList first.
        mList.clear();
        /**请求参数*/
        String appVersion = SystemUtils.getVersionName(this).trim();
        String platformType = "android";
        String loginType = "0";
        String devicedId = SystemUtils.getDeviceKey(this).trim();
        String pushKey = JPushInterface.getRegistrationID(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", appVersion);
        params.put("platform", platformType);
        params.put("loginType", loginType);
        params.put("account", loginAccount == null ? "" : loginAccount);
        params.put("password", loginPassword == null ? "" : loginPassword);
        params.put("deviceId", devicedId);
        params.put("pushKey", pushKey);
        showLoadingDialog();
        TaskExecutor.getInstance().execute(
                new PostRequestTask(params, this, UrlUtils.getServer() + "/app/common/openClient") {
                    @Override
                    protected void handleResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String msg = object.getString("message");
                            // 检测版本更新的状态及其地址；
                            updateAppVersion = object.getInt("updateFlag");
                            updateAppUrl = object.getString("updateUrl");
                            /** 获取七牛云地址 */
                            String niQiuImageUrl = object.getString("domain");
                            SharedPreferencesUtils.saveValue(HomeActivity.this, "qiniu_imageUrl", niQiuImageUrl);
                            // A non-zero code becomes an exception carrying the server message,
                            // which the catch shows as a toast; missing JSON keys land there too.
                            if (code != 0) {
                                throw new Exception(msg);
                            }
                            closeLoadingDialog();
                            JSONArray activityArray = object
                                    .getJSONArray("activityList");
                            if (activityArray != null
                                    && activityArray.length() > 0) {
                                for (int i = 0; i < activityArray.length(); i++) {
                                    JSONObject jsonObject = activityArray
                                            .getJSONObject(i);
                                    // Activities are added before videos, in the same order that
                                    // setVideoDate uses, so page indexes mean the same thing on
                                    // both paths.
                                    VideoInfo item = new VideoInfo();
                                    item.setType(0);
                                    item.setId(jsonObject.getString("vid"));
                                    item.setActivityType(jsonObject.getInt("activityType"));
                                    item.setActivityName(jsonObject.getString("activityName"));
                                    item.setVideoDesc(jsonObject.getString("videoDesc"));
                                    item.setPicUrl(jsonObject.getString("picUrl"));
                                    item.setPageUrl(jsonObject.getString("pageUrl"));
                                    mList.add(item);
                                }
                            }
                            JSONArray videoArray = object
                                    .getJSONArray("videoList");
                            if (videoArray != null && videoArray.length() > 0) {
                                for (int i = 0; i < videoArray.length(); i++) {
                                    JSONObject jsonObject = videoArray
                                            .getJSONObject(i);
                                    VideoInfo item = new VideoInfo();
                                    item.setType(1);
                                    item.setId(jsonObject.getString("vid"));
                                    item.setVideoName(jsonObject.getString("videoName"));
                                    item.setVideoDesc(jsonObject.
                                            getString("videoDesc"));
                                    item.setVideoPicUrl(jsonObject.getString("videoPicUrl"));
                                    item.setVideoUrl(jsonObject.getString("videoUrl"));
                                    item.setVideoTypeName(jsonObject.getString("themeName"));
                                    item.setThemeVoiceUrl(jsonObject.getString("themeVoiceUrl"));
                                    item.setpraiseUserids(jsonObject.getString("praiseUserids"));
                                    mList.add(item);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(HomeActivity.this, e.getMessage());
                        } finally {
                            // The finally block closes the dialog on every path, so the earlier
                            // close on success runs twice.
                            closeLoadingDialog();
                        }
                    }
                });
    }

    /**
     * 方法作用：首页--正常的请求数据
     */
    private void sendRequest() {
        // Only the fragment list is reset here; mList is rebuilt later by setVideoDate inside the
        // callback.
        fragments.clear();
        String appVersion = SystemUtils.getVersionName(this).trim();
        String platformType = "android";
        String loginType = "0";
        String devicedId = SystemUtils.getDeviceKey(this).trim();
        String pushKey = JPushInterface.getRegistrationID(this);
        // Sends the version, platform, login type, stored credentials (empty when logged out),
        // device key and push registration id as form fields; homeCallBack handles the reply.
        OkHttpUtils.post().url(UrlUtils.getServer() + "/app/common/openClient") // 请求的url
                .addParams("version", appVersion).addParams("platform", platformType)
                .addParams("loginType", loginType)
                .addParams("account", loginAccount == null ? "" : loginAccount)
                .addParams("password", loginPassword == null ? "" : loginPassword)
                .addParams("deviceId", devicedId)
                .addParams("pushKey", pushKey).build().execute(new homeCallBack());
    }

    /**
     * Callback for the opening request: shows the loading dialog before the request is sent,
     * parses the body with Gson into a HomeBean, and closes the dialog in onAfter whether the
     * request succeeded or failed.
     */
    class homeCallBack extends Callback<HomeBean> {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            HomeActivity.this.showLoadingDialog();
        }

        @Override
        public HomeBean parseNetworkResponse(Response response)
                throws IOException {
            // The body is read as a string once; a reply that does not match HomeBean fails in
            // Gson and is not handled in this method.
            String string = response.body().string();
            Gson gson = new Gson();
            HomeBean bean = gson.fromJson(string, HomeBean.class);
            return bean;
        }

        @Override
        public void onError(Request request, Exception e) {
            ToastUtils.showToast(context, "网络请求错误，请稍后再试！");
        }

        @Override
        public void onResponse(HomeBean response) {
            mHomeBean = response;
            // Success means a code equal to "0000" ignoring case; any other code, or a null bean,
            // shows the error toast and leaves mList and the pager as they were.
            if (mHomeBean != null && "0000".equalsIgnoreCase(mHomeBean.getCode())) {
                activityListEntities.clear();
                videoListEntities.clear();
                // Both lists are cleared and refilled from the reply, so switching back to the
                // first tab does not duplicate entries.
                for (HomeBean.ActivityListEntity activityList : response
                        .getActivityList()) {
                    activityListEntities.add(activityList);
                }
                for (HomeBean.VideoListEntity videoList : response.getVideoList()) {
                    videoListEntities.add(videoList);
                }
                // The update flag is known only at this point, which is why updateAPP runs again
                // here after the empty call in onCreate.
                updateAppVersion = mHomeBean.getUpdateFlag();
                updateAppUrl = mHomeBean.getupdateUrl();
                updateAPP();
                // setVideoDate must run before initViewPager because the new adapter reads its
                // count and pages from mList.
                setVideoDate();
                initViewPager();
            } else {
                ToastUtils.showToast(context, "网络请求错误，请稍后再试！");
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            HomeActivity.this.closeLoadingDialog();
        }
    }

    /**
     * 方法作用：获取历史数据的方法
     * @param day 天数索引
     */
    private void getHistoryDate(String day) {
        // dayIndex is "1" for the second tab and "2" for the third; the current account is sent as
        // well, empty when logged out.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dayIndex", day);
        params.put("account", loginAccount == null ? "" : loginAccount);
        showLoadingDialog();
        TaskExecutor.getInstance().execute(
                new PostRequestTask(params, this, UrlUtils.getServer() + "/app/common/videoList") {
                    @Override
                    protected void handleResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String msg = object.getString("message");
                            // A non-zero code skips clearing mList and rebuilding the pager, so
                            // the previous pages stay; the message appears as a toast.
                            if (code != 0) {
                                throw new Exception(msg);
                            }
                            closeLoadingDialog();
                            // mList is replaced by video entries only (type 1), so a past day's
                            // pager never shows activity pages.
                            mList.clear();
                            JSONArray videoArray = object.getJSONArray("videoBaseVOList");
                            if (videoArray != null && videoArray.length() > 0) {
                                for (int i = 0; i < videoArray.length(); i++) {
                                    JSONObject jsonObject = videoArray.getJSONObject(i);
                                    VideoInfo item = new VideoInfo();
                                    item.setType(1);
                                    item.setId(jsonObject.getString("vid"));
                                    item.setVideoName(jsonObject.getString("videoName"));
                                    item.setVideoDesc(jsonObject.getString("themeDesc"));
                                    item.setVideoDesc(jsonObject.getString("videoDesc"));
                                    item.setVideoPicUrl(jsonObject.getString("videoPicUrl"));
                                    item.setVideoUrl(jsonObject.getString("videoUrl"));
                                    item.setVideoTypeName(jsonObject.getString("themeName"));
                                    item.setThemeVoiceUrl(jsonObject.getString("themeVoiceUrl"));
                                    item.setpraiseUserids(jsonObject.getString("praiseUserids"));
                                    mList.add(item);
                                }
                            }
                            // The pager is rebuilt inside the try block, so a parse failure
                            // part-way through leaves mList only partly filled and the pager not
                            // rebuilt.
                            initViewPager();

                        } catch (Exception e) {
                            ToastUtils.showToast(HomeActivity.this,
                                    e.getMessage());
                        } finally {
                            closeLoadingDialog();
                        }
                    }
                });
    }

    /**
     * 方法作用：给视频对象赋值
     */
    private void setVideoDate() {
        // Rebuilds mList from the two entity lists kept by homeCallBack: activities first, then
        // videos. Example: 2 activities and 3 videos give 5 pages, with pages 2 to 4 being videos.
        mList.clear();
        if (activityListEntities.size() > 0) {
            for (int i = 0; i < activityListEntities.size(); i++) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setType(0); // 设置类型为活动，--1为专题，
                HomeBean.ActivityListEntity activityListEntity = activityListEntities
                        .get(i);
                // Numeric ids are turned into strings, because the click handlers and the player
                // screens work with string ids.
                videoInfo.setId(activityListEntity.getVid() + "");
                // For activities the activity type is stored both as the video type id and as the
                // activity type.
                videoInfo.setVideoTypeId(activityListEntity.getActivityType());
                videoInfo.setActivityType(activityListEntity.getActivityType());
                videoInfo.setActivityName(activityListEntity.getActivityName());
                videoInfo.setVideoDesc(activityListEntity.getVideoDesc());
                videoInfo.setPicUrl(activityListEntity.getPicUrl());
                videoInfo.setPageUrl(activityListEntity.getPageUrl());
                mList.add(videoInfo);
            }
        }
        if (videoListEntities.size() > 0) {
            for (int i = 0; i < videoListEntities.size(); i++) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setType(1);
                HomeBean.VideoListEntity videoListEntity = videoListEntities
                        .get(i);
                videoInfo.setId(videoListEntity.getVid() + "");
                videoInfo.setVideoName(videoListEntity.getVideoName());
                videoInfo.setVideoDesc(videoListEntity.getVideoDesc());
                videoInfo.setVideoPicUrl(videoListEntity.getVideoPicUrl());
                videoInfo.setVideoUrl(videoListEntity.getVideoUrl());
                videoInfo.setVideoTypeName(videoListEntity.getThemeName());
                videoInfo.setThemeVoiceUrl(videoListEntity.getThemeVoiceUrl());
                videoInfo.setpraiseUserids(videoListEntity.getPraiseUserids());
                mList.add(videoInfo);
            }
        }
    }

    /**
     * 方法作用：给视频文字赋值
     */
    private void setvideoText(int position) {
        // Does nothing when mList is empty, so a pager with no pages leaves the old caption and
        // audio in place.
        if (mList.size() > 0) {
            // Activity entries use activityType to choose the background (0 the video background,
            // otherwise the VR one) and show the activity name; video entries always use the video
            // background and show the video name.
            if (mList.get(position).getType() == 0) {
                if (mList.get(position).getActivityType() == 0) {
                    bg_video.setImageResource(R.drawable.video_bg_img);
                } else {
                    bg_video.setImageResource(R.drawable.vr_bg_img);
                }
                video_title.setText(mList.get(position).getActivityName());
                video_content.setText(mList.get(position).getVideoDesc());
            } else {
                bg_video.setImageResource(R.drawable.video_bg_img);
                video_title.setText(mList.get(position).getVideoName());
                video_content.setText(mList.get(position).getVideoDesc());
            }
            // Each caption change also changes the audio, so swiping switches the theme sound to
            // the new page.
            palyVoide(position);
        }
    }

    /**
     * 方法作用：播放语音的作用
     * */
    private void palyVoide(int position) {
        // Reloaded from the preference on each page so a mute chosen with the voice button still
        // holds after swiping.
        isPlayVoice = (Boolean) SharedPreferencesUtils.getValue(this, "isplayvoice", true);
        if (voicePlayer != null) {
            // The old player is released before a new one is made, so audio from the previous page
            // stops before the new clip loads.
            voicePlayer.release();
            voicePlayer = null;
            voicePlayer = new MediaPlayer();
        } else {
            voicePlayer = new MediaPlayer();
        }
        // prepareAsync returns before loading ends, so the start or pause decision is made in this
        // listener once the clip is ready.
        voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (voicePlayer != null && !isPlayVoice) {
                    voicePlayer.start();
                } else {
                    voicePlayer.pause();
                }
            }
        });
        try {
            String voiceURL = mList.get(position).getThemeVoiceUrl();
            // Entries without a theme voice URL, including all activity entries built here, leave
            // the new player idle.
            if (voiceURL != null && !voiceURL.isEmpty()) {
                voicePlayer.setDataSource(voiceURL);
                voicePlayer.prepareAsync();
            }
        } catch (Exception ex) {
            Toast toast = Toast.makeText(this, "Error Playing Sound:" + ex.toString(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 获取今日、昨日、和前日
     */
    private List<String> getDate() {
        // Builds the three tab labels. Lowering DAY_OF_MONTH below 1 lets the lenient Calendar
        // roll back into the previous month, so on the first of a month "yesterday" is the last
        // day of the month before.
        List<String> date = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH) - 1;
        c.set(Calendar.DAY_OF_MONTH, day);
        // In this pattern characters 5 and 6 are the two-digit month and characters 7 to 9 are the
        // month sign plus the two-digit day, so the substrings give the month and the day text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd");
        String yesterday_month = dateFormat.format(c.getTime()).substring(5, 7);
        String yesterday_day = dateFormat.format(c.getTime()).substring(7, 10);
        String dateYesterday;
        // Every "0" is removed from the month, so a month of 05 becomes 5 and its label reads
        // 5月07; month 10 would turn into 1, so it is kept whole. The day part keeps its leading
        // zero.
        if (Integer.parseInt(yesterday_month) != 10) {
            dateYesterday = yesterday_month.replace("0", "") + yesterday_day;
        } else {
            dateYesterday = yesterday_month + yesterday_day;
        }
        // Works on the already moved calendar, so this is one day before "yesterday", with the
        // same rollover across months.
        int beforeYesterdayDay = c.get(Calendar.DAY_OF_MONTH) - 1;
        c.set(Calendar.DAY_OF_MONTH, beforeYesterdayDay);
        String beforeYesterday_month = dateFormat.format(c.getTime()).substring(5, 7);
        String beforeYesterday_day = dateFormat.format(c.getTime()).substring(7, 10);
        String dateBeforeYesterday;
        if (Integer.parseInt(beforeYesterday_month) != 10) {
            dateBeforeYesterday = beforeYesterday_month.replace("0", "") + beforeYesterday_day;
        } else {
            dateBeforeYesterday = beforeYesterday_month + beforeYesterday_day;
        }
        date.add("今天");
        date.add(dateYesterday);
        date.add(dateBeforeYesterday);
        return date;
    }

    /** ViewPager的监听适配器 */
    class MyVPAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows mList at the moment the adapter reads it; the loaders replace
            // the adapter after changing the list.
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated view itself is returned from instantiateItem as the page key, so
            // matching is by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated fresh; nothing is reused, and destroyItem only removes it from
            // the container.
            View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_item_fragment, null);
            ImageView show_video_img = (ImageView) view.findViewById(R.id.home_item_video_pic);
            ImageView playVideo_img = (ImageView) view.findViewById(R.id.play_img);
            // Sets up a bitmap cache worker with 128 dp targets, a loading image and the app's
            // file cache, storing it in the shared imageFetcher field on each page built; the page
            // image itself is loaded by Picasso below.
            TADownloadBitmapHandler downloadBitmapFetcher = new TADownloadBitmapHandler(
                    context, DensityUtils.dipTopx(context, 128),
                    DensityUtils.dipTopx(context, 128));
            TABitmapCallBackHanlder taBitmapCallBackHanlder = new TABitmapCallBackHanlder();
            taBitmapCallBackHanlder.setLoadingImage(HomeActivity.this, R.drawable.bg_home_loading_h);
            imageFetcher = new TABitmapCacheWork(context);
            imageFetcher.setProcessDataHandler(downloadBitmapFetcher);
            imageFetcher.setCallBackHandler(taBitmapCallBackHanlder);
            imageFetcher.setFileCache(application.getFileCache());
            // Default action of the image is to close the menu; for web activities this listener
            // is replaced further down.
            show_video_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenu.closeMenu();
                }
            });
            // Activity entries take their image from picUrl, video entries from videoPicUrl,
            // matching the fields each loader fills.
            if (mList.get(position).getType() == 0) {
                Picasso.with(HomeActivity.this)
                        .load(mList.get(position).getPicUrl())
                        .into(show_video_img);
            } else {
                Picasso.with(HomeActivity.this)
                        .load(mList.get(position).getVideoPicUrl())
                        .into(show_video_img);
            }
            // 点击事件处理
            if (mList.get(position).getType() == 0) {
                // A web activity hides the play icon and makes the whole image open its page; a VR
                // activity keeps the icon, which opens the VR player with the page index, the
                // entry id and the full list.
                if (mList.get(position).getActivityType() == 0) {
                    playVideo_img.setVisibility(View.GONE);
                    show_video_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voicePlayer != null) {
                                voicePlayer.pause();
                            }
                            String activityName = mList.get(position).getActivityName();
                            String activityUrl = mList.get(position).getPageUrl();
                            Intent intent = new Intent(context, ActivityVideoWebActivirt.class);
                            intent.putExtra("activityName", activityName);
                            intent.putExtra("activityUrl", activityUrl);
                            startActivity(intent);
                        }
                    });
                } else if (mList.get(position).getActivityType() == 1) {
                    playVideo_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voicePlayer != null) {
                                voicePlayer.pause();
                            }
                            Intent intent = new Intent(context, BJVrPlayActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("activityVideoId", mList.get(position).getId());
                            intent.putExtra("playList", mList);
                            startActivity(intent); // 跳转到VR全景播放页面
                        }
                    });
                }
            } else if (mList.get(position).getType() == 1) { // 普通播放视频
                playVideo_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every launch from a page pauses the theme audio first, so it does not
                        // play behind the next screen.
                        if (voicePlayer != null) {
                            voicePlayer.pause();
                        }
                        Intent intent = new Intent(context, PlayerAvtivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("playList", mList);
                        startActivity(intent);
                    }
                });
            }
            // The view must be added to the container before it is returned, or the pager shows an
            // empty page.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * 方法作用：按钮事件处理监听
     * */
    class BtnSelectListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
            switch (v.getId()) {
            case R.id.btn_first:
                changeColor(textBlack, textWhite, textWhite, lineBlue, lineWhite, lineWhite);
                view_btn1.startAnimation(animation);
                // The first tab repeats the full opening request, so it gets activities and videos
                // again, not just the video list.
                isShowed = false;
                if (NetworkUtils.isNetworkAvailable(context)) {
                    sendRequest();
                } else {
                    ToastUtils.showToast(context, "当前网络异常");
                }

                break;
            case R.id.btn_second:
                changeColor(textWhite, textBlack, textWhite, lineWhite, lineBlue, lineWhite);
                view_btn2.startAnimation(animation);
                // isShowed flips with each tap on the second tab and the button's selected state
                // follows it; the other tabs reset isShowed to false.
                isShowed = btn_second.isSelected() ? false : true;
                if (isShowed) {
                    btn_second.setSelected(true);
                } else {
                    btn_second.setSelected(false);
                }
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // The "1" and "2" day indexes match the yesterday and day-before labels set by
                    // initTab.
                    getHistoryDate("1");
                } else {
                    ToastUtils.showToast(context, "当前网络异常");
                }
                break;
            case R.id.btn_third:
                changeColor(textWhite, textWhite, textBlack, lineWhite, lineWhite, lineBlue);
                view_btn3.startAnimation(animation);
                isShowed = false;
                if (NetworkUtils.isNetworkAvailable(context)) {
                    getHistoryDate("2");
                } else {
                    ToastUtils.showToast(context, "当前网络异常");
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 方法作用：用于连续按两次返回键退出程序的方法
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 3000 ms. Example: a press at time t shows the hint and
        // records t; a second press at t+2000 exits, while one at t+4000 shows the hint again and
        // records the new time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondtime = System.currentTimeMillis();
            if (secondtime - firstime > 3000) {
                ToastUtils.showToast(context, "再按一次返回键退出");
                firstime = System.currentTimeMillis();
                return true;
            } else {
                finish();
                // System.exit ends the process here, so the lines after it do not run.
                System.exit(0);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        // Other keys, and Back on the exit path, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
