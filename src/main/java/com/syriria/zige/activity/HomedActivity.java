/*
 * Drives the home screen: a drag-open side menu, a three-tab strip for today, yesterday and the
 * day before, and a ViewPager of cards built from server data. On create, when the first tab is
 * chosen or when a refresh is flagged, sendRequest posts client details to the openClient
 * endpoint. homeCallBack then turns the JSON into a HomeBean with Gson, copies its activity, video
 * and menu lists, applies the day or evening theme, and flattens the entries into mList and
 * mMenuList before initViewPager binds the pager. The other two tabs call getHistoryDate, which
 * parses a plain video list into mList instead. mList is shared by the pager adapter, the caption
 * click handler and the voice player, so each page change updates the caption and restarts the
 * theme sound for that card, while selectBtn records the chosen tab so that resume and login
 * results refetch the same data.
 */
package com.syriria.zige.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.videoplay.ActivityVideodetailActivity;
import com.syriria.zige.activity.videoplay.MenuVideodetailActivity;
import com.syriria.zige.activity.videoplay.PlayerAvtivity;
import com.syriria.zige.activity.videoplay.VideodetailActivity;
import com.syriria.zige.bean.HomeBean;
import com.syriria.zige.bean.Menubean;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.dialog.EvaluationAppDialog;
import com.syriria.zige.dialog.UpdateAppDialog;
import com.syriria.zige.operationgudie.MainOperateDialog;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.pojo.VideoInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.ACache;
import com.syriria.zige.utils.NetworkUtils;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.StringUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.utils.VolleyImageUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.syriria.zige.view.DragLayout;
import com.syriria.zige.view.MainContentLayout;
import com.syriria.zige.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home activity; it is also the click listener for the menu rows, the caption text and the sound
 * toggle, dispatched by view id in onClick.
 */
public class HomedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_menu;
    private RelativeLayout lay_menu, lay_personinfo, lay_userfeedback, lay_setcenter;
    /**
     * Opened by a tap on lay_menu and closed before most navigation so the menu is not left open
     * behind the next screen.
     */
    private DragLayout mMenu;//左边菜单栏
    private MainContentLayout mMainContent;
    private TextView tv_login;//侧滑上用户名
    /**
     * True when the sound button is in its selected, muted state; the prepared listener in
     * palyVoide starts playback only while this is false.
     */
    private boolean isVoicePlay;
    private ImageView image_viceo_play;
    private Context context;
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
     * press fall outside the 3000 ms window.
     */
    private long firstime = 0;
    private ViewPager viewPager;
    /**
     * Set by first(): 1 on the very first launch, 0 on every later one.
     */
    private int hisFirst;
    private int dayFirst;
    private TextView video_title, video_content;
    private ImageView bg_video;
    private LinearLayout lay_content;
    /**
     * Last home response; taken from the application in onCreate and replaced by each openClient
     * reply.
     */
    private HomeBean mHomeBean;
    private List<HomeBean.ActivityListEntity> activityListEntities = new ArrayList<HomeBean.ActivityListEntity>();
    private List<HomeBean.VideoListEntity> videoListEntities = new ArrayList<HomeBean.VideoListEntity>();
    private List<HomeBean.MenuListEntity> menuListEntities = new ArrayList<HomeBean.MenuListEntity>();
    /**
     * Flattened card list, activity entries first and then videos, or the history list for tabs
     * two and three. The pager adapter holds this same list object, so it is cleared and refilled
     * in place rather than replaced.
     */
    private ArrayList<VideoInfo> mList = new ArrayList<VideoInfo>();
    /**
     * Side-menu rows built by setMenuData, read by menuListAdapter and shared with the application
     * through setMenubean.
     */
    private ArrayList<Menubean> mMenuList = new ArrayList<Menubean>();
    private MyVPAdapter myVPAdapter;
    private UserInfo userInfo;
    private ACache acache;
    /**
     * Cleared at the start of each sendRequest.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private RelativeLayout lay_viewpager;
    private ListView listview_menu;
    private menuListAdapter adapter;
    private ImageView imag_menu_round;
    private String loginAccount;
    private String loginPassword;
    private String updateAppUrl;

    //菜单
    private CircleImageView head_img;
    private ImageView image_head_bg;
    /**
     * Plays the theme sound of the current card; palyVoide releases it and makes a new one on each
     * page change, and onDestroy releases it and sets it to null, which is why most calls on it
     * are null-checked.
     */
    private MediaPlayer voicePlayer = new MediaPlayer();
    /**
     * Request code for RegisterActivity; onActivityResult refetches the current tab only for this
     * code together with RESULT_OK.
     */
    private final int ACTIVITY_REGISTER = 0x01;

    /**
     * Handler bound to the thread that creates the activity. Message 0 rebuilds the pager, 5 shows
     * the loading dialog and 6 closes it; getData posts 0 so the pager is built on a later pass of
     * the message loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initViewPager();
                    break;
                case 5:
                    showLoadingDialog();
                    break;
                case 6:
                    closeLoadingDialog();
                    break;
            }
        }
    };
    /**
     * Screen width in pixels read in initTab; each tab container is set to half of it.
     */
    private int width;
    //滑动tab栏
    private HorizontalScrollView scrollView_to;
    private Button btn_first, btn_second, btn_third;
    /**
     * Selected tab: 0 is today (openClient data), while 1 and 2 are the history lists loaded with
     * dayIndex "1" and "2".
     */
    private int selectBtn = 0;
    /**
     * Tab text colours: textWhite for unselected tabs and textBlack for the selected one, both
     * chosen by initColor for the current theme.
     */
    private int textWhite, textBlack;
    private LinearLayout lay_btn1, lay_btn2, lay_btn3;
    /**
     * False while the user drags the pager and true once it settles, as set by the page-change
     * listener.
     */
    private boolean isSelected = true;
    //色板
    private View view_btn1, view_btn2, view_btn3;
    /**
     * lineBlue colours the underline of the selected tab and lineWhite the others.
     */
    private int lineWhite, lineBlue;//线的颜色
    /**
     * Number of activity entries at the front of mList, sent to VideodetailActivity together with
     * the position. For example, 2 activities and 3 videos give mSize 2, with the videos at
     * positions 2 to 4. getHistoryDate resets it to 0 because its list holds only videos.
     */
    private int mSize;

    private LinearLayout lay_title_to;
    /**
     * Theme index for the first styling pass in onCreate; it is still 0 when initTab reads it,
     * because Java ints default to 0 and onCreate assigns it only afterwards.
     */
    private int isDays;
    /**
     * Theme from the last home response, 0 for day and 1 for evening; it picks the sound icon
     * drawables and the card background in the adapter.
     */
    private int dayTheme;
    /**
     * Tracks the second tab's selected toggle in BtnSelectListener.
     */
    private boolean isShowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android accepts window features only before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homed);
        context = this;
        acache = ACache.get(context);
        userInfo = application.getUserInfo();
        application.getMenubean();
        //弹出注册登录操作教程
        showDialog();
        // Shows the rating dialog when the stored "showCommentAlert" preference allows it.
        showCommentAlert();
        // first() and setHistory() only touch preferences and fields, so they can run before the
        // views are looked up.
        first();
        setHistory();
        // initView and initTab must run before any data or theme code, because getData, setDaybg
        // and initColor all use the views they look up.
        initView();
        initTab();
        if (mHomeBean != null) {
            getData(mHomeBean);
        } else {
            // With a network, this takes the application's cached HomeBean and still posts a fresh
            // request; without one, it shows the error and opens NetErrorActivity.
            if (NetworkUtils.isNetworkAvailable(context)) {
                mHomeBean = LittleZebraApplication.getInstance().getHomeBean();
                sendRequest();
            } else {
                showErrorDialog("当前网络异常");
                startActivity(new Intent(this, NetErrorActivity.class));
            }
        }
        // Applies the day palette and backgrounds first. setDaybg reads scrollView_to, so it must
        // follow initTab. A successful response later reapplies the colours for the server's
        // dayTheme.
        isDays = 0;
        initColor(isDays);
        setDaybg(isDays);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate, so it replaces the menu background set by setDaybg(0) until a
        // home response calls setDaybg with the server theme.
        mMenu.setBackgroundResource(R.drawable.evening_home_menu_bg);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    /**
     * Syncs the menu header with the login state on each resume. If the application has flagged
     * the home data as stale, it then refetches the data of the selected tab and clears the flag
     * so the next resume does not fetch again.
     */
    private void refresh() {
        if (application.isLogin()) {
            if (application.getUserInfo().childName == null && application.getUserInfo().childName == "") {
                tv_login.setText("");
            } else {
                tv_login.setText(application.getUserInfo().childName);
            }

            // An empty portrait URL shows the placeholder image; otherwise the circular image
            // loads the URL and opens the profile on tap, replacing the listener set in initView.
            if (StringUtils.isEmpty(application.getUserInfo().headPortraitUrl)) {
                head_img.setVisibility(View.GONE);
                image_head_bg.setVisibility(View.VISIBLE);
            } else {
                head_img.setVisibility(View.VISIBLE);
                image_head_bg.setVisibility(View.GONE);
                VolleyImageUtils.displayImage(application.getUserInfo().headPortraitUrl, head_img, context);
                head_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HomedActivity.this, PersonalInformationActivity.class));
                    }
                });
            }
        } else {
            tv_login.setText("登录");
            head_img.setVisibility(View.GONE);
            image_head_bg.setVisibility(View.VISIBLE);
        }

        // selectBtn picks the endpoint: 0 reposts openClient, while 1 and 2 load history with
        // dayIndex "1" or "2". Without a network only an error is shown, but the flag is still
        // cleared.
        if (application.getMainNeedRefresh()) {
            if (selectBtn == 0) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    sendRequest();
                } else {
                    showErrorDialog("当前网络异常");
                }
            } else if (selectBtn == 1) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    getHistoryDate("1");
                } else {
                    showErrorDialog("当前网络异常");
                }
            } else if (selectBtn == 2) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    getHistoryDate("2");
                } else {
                    showErrorDialog("当前网络异常");
                }
            }
            application.setMainNeedRefresh(false);
        }
    }

    /**
     * Shows the update dialog only when the server flag is 1 or 2 and the "update_Appprompt"
     * preference is false, passing the flag and the URL as dialog arguments. For example, flag 0,
     * or flag 2 with the preference true, shows nothing.
     */
    private void updateAPP(int updateAppVersion, String updateAppUrl) {
        boolean ishowed = (boolean) SharedPreferencesUtils.getValue(this, "update_Appprompt", false);
        if ((updateAppVersion == 1 || updateAppVersion == 2) && ishowed == false) {
            UpdateAppDialog dialog = new UpdateAppDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("UpdateAppVersion", updateAppVersion);
            bundle.putString("updateAppUrl", updateAppUrl);
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Looks up and wires the views. The drag callbacks and the list item click listener are empty,
     * so taps on menu rows are handled by the row listeners in menuListAdapter.
     */
    private void initView() {
        mMenu = (DragLayout) serchViewById(R.id.id_menu_home);
        mMenu.setOnLayoutDragingListener(new DragLayout.OnLayoutDragingListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onDraging(float percent) {

            }

            @Override
            public void onClose() {
            }
        });
        mMainContent = (MainContentLayout) serchViewById(R.id.mainContent);
        mMainContent.setDragLayout(mMenu);
        lay_menu = (RelativeLayout) serchViewById(R.id.lay_menu);
        lay_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.open();
            }
        });
        img_menu = (ImageView) serchViewById(R.id.img_menu);
        lay_personinfo = (RelativeLayout) serchViewById(R.id.lay_personinfo);
        lay_personinfo.setOnClickListener(this);
        lay_setcenter = (RelativeLayout) serchViewById(R.id.lay_setcenter);
        lay_setcenter.setOnClickListener(this);
        lay_userfeedback = (RelativeLayout) serchViewById(R.id.lay_userfeedback);
        lay_userfeedback.setOnClickListener(this);
        image_viceo_play = (ImageView) serchViewById(R.id.image_voice_play);
        image_viceo_play.setOnClickListener(this);

        imag_menu_round = (ImageView) serchViewById(R.id.imag_menu_round);

        listview_menu = (ListView) serchViewById(R.id.menu_listView);
        adapter = new menuListAdapter();
        listview_menu.setAdapter(adapter);

        listview_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        viewPager = (ViewPager) serchViewById(R.id.home_viewpager);
        video_title = (TextView) serchViewById(R.id.tv_video_title);
        video_content = (TextView) serchViewById(R.id.tv_video_content);
        video_content.setOnClickListener(this);

        bg_video = (ImageView) serchViewById(R.id.bg_video_select);
        lay_content = (LinearLayout) serchViewById(R.id.lay_content);
        lay_viewpager = (RelativeLayout) serchViewById(R.id.lay_viewpager);

        head_img = (CircleImageView) serchViewById(R.id.head_img_bg);
        image_head_bg = (ImageView) serchViewById(R.id.image_bg);
        tv_login = (TextView) serchViewById(R.id.tv_login);


        // The portrait, the placeholder and the name label share one rule. When logged in, they
        // open the profile page. Otherwise they start RegisterActivity for a result under
        // ACTIVITY_REGISTER so that onActivityResult can refetch. Each of them closes the menu.
        head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.isLogin()) {
                    startActivity(new Intent(HomedActivity.this, PersonalInformationActivity.class));
                } else {
                    startActivityForResult(new Intent(HomedActivity.this, RegisterActivity.class), ACTIVITY_REGISTER);
                }
                mMenu.close();
            }
        });

        image_head_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.isLogin()) {
                    startActivity(new Intent(HomedActivity.this, PersonalInformationActivity.class));
                } else {
                    startActivityForResult(new Intent(HomedActivity.this, RegisterActivity.class), ACTIVITY_REGISTER);
                }
                mMenu.close();
            }
        });

        //用户登录
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.close();
                if (application.isLogin()) {
                    startActivity(new Intent(HomedActivity.this, PersonalInformationActivity.class));
                } else {
                    startActivityForResult(new Intent(HomedActivity.this, RegisterActivity.class), ACTIVITY_REGISTER);
                }
            }
        });

    }


    /**
     * Applies theme 0 (day) or 1 (evening) to the menu, the menu button, the captions, the tab
     * strip and the content area; any other value changes nothing.
     */
    private void setDaybg(int day) {
        if (day == 0) {
            mMenu.setBackgroundResource(R.drawable.whiteday_home_menubg);
            img_menu.setImageResource(R.drawable.whiteday_menu_bg);

            video_title.setTextColor(getResources().getColor(R.color.color_777777));
            video_content.setTextColor(getResources().getColor(R.color.color_777777));
            //tab
            scrollView_to.setBackgroundColor(getResources().getColor(R.color.white));
            //内容界面
            lay_content.setBackgroundColor(getResources().getColor(R.color.activity_bg));
        } else if (day == 1) {
            mMenu.setBackgroundResource(R.drawable.evening_home_menu_bg);
            img_menu.setImageResource(R.drawable.evening_menu_bg);

            video_title.setTextColor(getResources().getColor(R.color.white));
            video_content.setTextColor(getResources().getColor(R.color.white));
            //tab
            scrollView_to.setBackgroundColor(getResources().getColor(R.color.color_1A263B));
            //内容界面
            lay_content.setBackgroundResource(R.drawable.evening_home_bg);
        }
    }


    /**
     * Sets the four tab colours that changeColor uses, for theme 0 or 1; other values keep the
     * previous colours. In both themes textWhite is the same resource, and only the selected text
     * and the lines differ.
     */
    private void initColor(int day) {
        if (day == 0) {
            textWhite = getResources().getColor(R.color.m_btn_text);
            textBlack = getResources().getColor(R.color.m_btn_text_select);

            lineBlue = getResources().getColor(R.color.m_view_bg_select);
            lineWhite = getResources().getColor(R.color.line_gory);
        } else if (day == 1) {
            textWhite = getResources().getColor(R.color.m_btn_text);
            textBlack = getResources().getColor(R.color.white);

            lineBlue = getResources().getColor(R.color.view_bg);
            lineWhite = getResources().getColor(R.color.color_253444);
        }
    }

    /**
     * Builds the tab strip; the focus listener closes the side menu when the strip gains focus.
     */
    private void initTab() {

        scrollView_to = (HorizontalScrollView) serchViewById(R.id.scrollView_to);
        scrollView_to.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMenu.close();
                }
            }
        });

        // Width example: on a 1080-pixel-wide screen each tab container is set to 540, so the
        // three take 1620 and the HorizontalScrollView scrolls to reach the third.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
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

        // The LayoutParams objects are changed in place; this runs inside onCreate, before the
        // first layout pass that reads the new widths.
        ViewGroup.LayoutParams params = lay_btn1.getLayoutParams();
        params.width = width / 2;

        ViewGroup.LayoutParams lp2 = lay_btn2.getLayoutParams();
        lp2.width = width / 2;

        ViewGroup.LayoutParams lp3 = lay_btn3.getLayoutParams();
        lp3.width = width / 2;

        btn_first.setText("今天");
        btn_second.setText("昨天");
        btn_third.setText("前天");

        // Marks the first tab as selected before any data arrives; isDays is still 0 here.
        if (isDays == 0) {
            view_btn1.setBackgroundColor(getResources().getColor(R.color.m_view_bg_select));
            btn_first.setTextColor(getResources().getColor(R.color.black));
        } else if (isDays == 1) {
            view_btn1.setBackgroundColor(getResources().getColor(R.color.view_bg));
            btn_first.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Shows the rating dialog only when the string read of the preference is "1" and the boolean
     * read is true.
     */
    private void showCommentAlert() {
        String show = (String) SharedPreferencesUtils.getValue(this, "showCommentAlert", "0");
        boolean isShow = (boolean) SharedPreferencesUtils.getValue(this, "showCommentAlert", true);
        if (show.equals("1") && isShow) {
            EvaluationAppDialog dialog = new EvaluationAppDialog();
            dialog.show(getSupportFragmentManager(), "show");
        }
    }

    /**
     * Sets tab text and underline colours in tab order. Callers pass textBlack and lineBlue in the
     * slot of the chosen tab; for example, tab two passes (textWhite, textBlack, textWhite,
     * lineWhite, lineBlue, lineWhite).
     */
    private void changeColor(int text1, int text2, int text3, int line1, int line2, int line3) {

        btn_first.setTextColor(text1);
        btn_second.setTextColor(text2);
        btn_third.setTextColor(text3);

        view_btn1.setBackgroundColor(line1);
        view_btn2.setBackgroundColor(line2);
        view_btn3.setBackgroundColor(line3);

    }


    /**
     * Most branches pause the theme sound first so it does not keep playing behind the next
     * screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_video_content:

                if (voicePlayer != null) {
                    voicePlayer.pause();
                }

                // The caption acts on the card at the pager's current index, which matches mList
                // because the adapter shows that same list. For activity cards, activityType 0
                // opens the page URL and 1 opens the detail screen by id. Both video types open
                // VideodetailActivity with the whole list, the position and mSize.
                if (mList.size() > 0) {
                    if (mList.get(viewPager.getCurrentItem()).getType() == 0) {//代表播放活动

                        if (mList.get(viewPager.getCurrentItem()).getActivityType() == 0) {//网页类型

                            String activityName = mList.get(viewPager.getCurrentItem()).getActivityName();
                            String activityUrl = mList.get(viewPager.getCurrentItem()).getPageUrl();
                            intent = new Intent(context, ActivityVideoWebActivirt.class);
                            intent.putExtra("activityName", activityName);
                            intent.putExtra("activityUrl", activityUrl);
                            startActivity(intent);

                        } else if (mList.get(viewPager.getCurrentItem()).getActivityType() == 1) {//视频类型
                            intent = new Intent(context, ActivityVideodetailActivity.class);
                            intent.putExtra("videoId", mList.get(viewPager.getCurrentItem()).getId());
                            startActivity(intent);
                        }

                    } else if (mList.get(viewPager.getCurrentItem()).getType() == 1) {//代表播放视频

                        if (mList.get(viewPager.getCurrentItem()).getVideoType() == 1) {//被添加的bj_VR类型的视频
                            intent = new Intent(this, VideodetailActivity.class);
                            intent.putExtra("position", viewPager.getCurrentItem());
                            intent.putExtra("playList", mList);
                            intent.putExtra("mSize", mSize);
                            startActivity(intent);

                        } else if (mList.get(viewPager.getCurrentItem()).getVideoType() == 0) {//被添加的普通视频
                            intent = new Intent(this, VideodetailActivity.class);
                            intent.putExtra("position", viewPager.getCurrentItem());
                            intent.putExtra("playList", mList);
                            intent.putExtra("mSize", mSize);
                            startActivity(intent);
                        }

                    }

                }
                break;
            case R.id.lay_title_to:
                mMenu.close();
                lay_title_to.setOnClickListener(null);
                break;
            case R.id.image_voice_play://音频播放
                // The toggle reads the button's selected state. Unselected means sound is on, so a
                // tap selects the button, shows the muted icon for the current theme, pauses the
                // player and stores true under "isplayvoice". A second tap reverses each step and
                // restarts the player.
                isVoicePlay = !image_viceo_play.isSelected();
                if (isVoicePlay) {
                    if (dayTheme == 0) {
                        image_viceo_play.setImageResource(R.drawable.whiteday_bg_voice_play_no);
                    } else {
                        image_viceo_play.setImageResource(R.drawable.evening_bg_voice_play_no);
                    }

                    image_viceo_play.setSelected(true);
                    if (voicePlayer != null) {
                        voicePlayer.pause();
                    }
                    SharedPreferencesUtils.saveValue(HomedActivity.this, "isplayvoice", true);
                } else {
                    if (dayTheme == 0) {
                        image_viceo_play.setImageResource(R.drawable.whiteday_bg_voice_play);
                    } else {
                        image_viceo_play.setImageResource(R.drawable.evening_bg_voice_play);
                    }

                    image_viceo_play.setSelected(false);
                    SharedPreferencesUtils.saveValue(HomedActivity.this, "isplayvoice", isVoicePlay);

                    if (voicePlayer != null) {
                        voicePlayer.start();
                    }
                }
                break;
            case R.id.tv_login://用户登录
                if (voicePlayer != null) {
                    voicePlayer.pause();
                }
                startActivityForResult(new Intent(this, RegisterActivity.class), ACTIVITY_REGISTER);
                overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
                mMenu.close();
                break;
            case R.id.lay_personinfo://个人信息
                if (voicePlayer != null) {
                    voicePlayer.pause();
                }
                if (application.isLogin()) {
                    startActivity(new Intent(context, PersonalInformationActivity.class));
                    overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
                } else {
                    userLogin();
                }

                mMenu.close();
                break;
            case R.id.lay_setcenter://设置中心
                if (voicePlayer != null) {
                    voicePlayer.pause();
                }
                mMenu.close();
                startActivity(new Intent(context, SettingCenterActivity.class));
                overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
                break;
            case R.id.lay_userfeedback://用户反馈
                if (voicePlayer != null) {
                    voicePlayer.pause();
                }
                mMenu.close();
                if (application.isLogin()) {
                    startActivity(new Intent(context, UserFeedbackActivity.class));
                    overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
                } else {
                    userLogin();
                }
                break;


        }
    }

    /**
     * Opens RegisterActivity for a result, so a successful login refetches the current tab through
     * onActivityResult.
     */
    private void userLogin() {
        startActivityForResult(new Intent(this, RegisterActivity.class), ACTIVITY_REGISTER);
        overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
        mMenu.close();
    }


    /**
     * Rebuilds the pager from mList. The first call creates the adapter and attaches the
     * listeners; later calls only point the adapter at the list. Either way, notifyDataSetChanged
     * recreates the pages because getItemPosition returns POSITION_NONE, and the pager jumps back
     * to card 0, whose caption and sound setvideoText loads first.
     */
    private void initViewPager() {
        setvideoText(0);
        if (myVPAdapter == null) {
            myVPAdapter = new MyVPAdapter(mList);
            myVPAdapter.notifyDataSetChanged();
            viewPager.setAdapter(myVPAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Dragging the side menu is allowed only on the first card, so a right swipe
                    // there opens the menu, while on other cards the swipe moves the pager.
                    setvideoText(position);
                    if (position == 0) {
                        mMenu.setDrag(true);
                    } else {
                        mMenu.setDrag(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        isSelected = false;
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        isSelected = true;
                    }
                }
            });
            // Keeps up to five pages on each side of the current one alive, so neighbouring cards
            // keep their colour and loaded picture while swiping.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setCurrentItem(0);
            viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
            // Touches on the area around the pager close the menu and are passed on to the pager,
            // so swipes that start outside it still move it.
            lay_viewpager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mMenu.close();
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        } else {
            myVPAdapter.setVideoList(mList);
        }
        myVPAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    /**
     * Reads "first_enter" with a default of true; the first launch sets hisFirst to 1 and stores
     * false, so every later launch gets 0.
     */
    private void first() {
        boolean isfirst = (boolean) SharedPreferencesUtils.getValue(this, "first_enter", true);
        if (isfirst) {
            hisFirst = 1;
            SharedPreferencesUtils.saveValue(this, "first_enter", false);
        } else {
            hisFirst = 0;
        }
    }

    private void setHistory() {
        boolean isdayFirst = (boolean) SharedPreferencesUtils.getValue(this, "dayFirst", false);
        if (isdayFirst) {
            dayFirst = 1;
            SharedPreferencesUtils.saveValue(this, "dayFirst", false);
        } else {
            dayFirst = 1;
        }
    }

    /**
     * Shows the operation guide dialog while "main_registe_operate_guide" is false or absent.
     */
    private void showDialog() {
        boolean isShowed = (boolean) SharedPreferencesUtils.getValue(this, "main_registe_operate_guide", false);
        if (!isShowed) {
            MainOperateDialog dialog = new MainOperateDialog();
            dialog.show(getSupportFragmentManager(), "show");
        }
    }

    /**
     * Posts the client details to the openClient endpoint and hands the reply to homeCallBack. A
     * logged-in user sends the stored phone number and password, while a guest sends empty
     * strings; the push key is the JPushInterface registration ID.
     */
    private void sendRequest() {
        fragments.clear();
        // Closes any loading dialog left by an earlier request before onBefore shows a new one.
        closeLoadingDialog();
        String appVersion = SystemUtils.getVersionName(this).trim();
        final String platformType = "android";
        String loginType = "0";// 用户登录类型
        String account;
        String password;
        if (application.isLogin()) {
            account = application.getUserInfo().phoneNumber;
            password = application.getUserInfo().userPassword;
        } else {
            account = "";
            password = "";
        }
        String devicedId = SystemUtils.getDeviceKey(this).trim();
        String pushKey = JPushInterface.getRegistrationID(this);
        OkHttpUtils.post()
                .url(UrlUtils.getServer() + "/app/common/openClient")
                .addParams("version", appVersion)
                .addParams("platform", platformType)
                .addParams("loginType", loginType)
                .addParams("account", account)
                .addParams("password", password)
                .addParams("deviceId", devicedId)
                .addParams("hisFirst", String.valueOf(1))
                .addParams("dayFirst", String.valueOf(1))
                .addParams("pushKey", pushKey)
                .build()
                .execute(new homeCallBack());
    }

    /**
     * Callback for openClient. onBefore shows the loading dialog, and parseNetworkResponse reads
     * the body as a string and maps it onto HomeBean with Gson. onResponse or onError then handles
     * the result, and the dialog is closed at several points, including onAfter, so no path leaves
     * it open.
     */
    class homeCallBack extends com.zhy.http.okhttp.callback.Callback<HomeBean> {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            showLoadingDialog();
        }

        @Override
        public HomeBean parseNetworkResponse(Response response) throws IOException {
            String string = response.body().string();
            closeLoadingDialog();
            Gson gson = new Gson();
            HomeBean homeBean = gson.fromJson(string, HomeBean.class);
            return homeBean;
        }

        @Override
        public void onError(Request request, Exception e) {
            showErrorDialog("网络请求错误，请稍后再试！");
        }

        @Override
        public void onResponse(HomeBean response) {
            closeLoadingDialog();
            mHomeBean = response;
            // Only a non-null bean whose code equals "0000" (ignoring case) is used; anything else
            // shows the request error. The three entity lists are cleared and refilled: activities
            // and videos from the response, and menus only when the menu list is present.
            if (mHomeBean != null && "0000".equalsIgnoreCase(mHomeBean.getCode())) {
                //主页
                activityListEntities.clear();
                videoListEntities.clear();
                menuListEntities.clear();
                for (HomeBean.ActivityListEntity activityListEntity : response.getActivityList()) {
                    activityListEntities.add(activityListEntity);
                }
                for (HomeBean.VideoListEntity videoListEntity : response.getVideoList()) {
                    videoListEntities.add(videoListEntity);
                }
                if (response.getMenuList() != null) {
                    for (HomeBean.MenuListEntity menuListEntity : response.getMenuList()) {
                        menuListEntities.add(menuListEntity);
                    }
                }
                // The steps run in order: update dialog, red dot, theme, then setVideoDate and
                // setMenuData rebuild the shared lists before initViewPager reads mList.
                updateAPP(mHomeBean.getUpdateFlag(), mHomeBean.getupdateUrl());
                // The response-level red dot is set first; setMenuData runs afterwards and, when
                // the menu list is non-empty, overrides it with the per-item flags.
                if (mHomeBean.getShowReddot() != null) {
                    if (mHomeBean.getShowReddot().equals("1")) {
                        imag_menu_round.setVisibility(View.VISIBLE);
                    } else {
                        imag_menu_round.setVisibility(View.GONE);
                    }
                }

                // setDaybg and initColor do not recolour the tab views, so this does it here.
                // Theme 1 colours all three tab lines and the first tab's text. Theme 0 styles
                // only tab one's line and text. Both themes also reset the sound icon to its
                // theme's playing image.
                dayTheme = mHomeBean.getDayTheme();
                initColor(dayTheme);
                setDaybg(dayTheme);
                if (dayTheme == 0) {
                    image_viceo_play.setImageResource(R.drawable.whiteday_bg_voice_play);
                    view_btn1.setBackgroundColor(getResources().getColor(R.color.m_view_bg_select));
                    btn_first.setTextColor(getResources().getColor(R.color.black));
                } else if (dayTheme == 1) {
                    view_btn2.setBackgroundColor(getResources().getColor(R.color.color_253444));
                    view_btn3.setBackgroundColor(getResources().getColor(R.color.color_253444));

                    view_btn1.setBackgroundColor(getResources().getColor(R.color.view_bg));
                    btn_first.setTextColor(getResources().getColor(R.color.white));
                    image_viceo_play.setImageResource(R.drawable.evening_bg_voice_play);
                }
                setVideoDate();
                setMenuData();
                initViewPager();
            } else {
                showErrorDialog("网络请求错误，请稍后再试！");
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            closeLoadingDialog();
        }
    }

    /**
     * Applies a HomeBean already in memory the same way homeCallBack.onResponse does. It clears
     * the application copy so it is not applied again, and posts message 0 so the handler builds
     * the pager. The code check reads mHomeBean rather than the argument, so that field must be
     * set.
     */
    private void getData(HomeBean homeBean) {
        //主页
        activityListEntities.clear();
        videoListEntities.clear();
        menuListEntities.clear();
        for (HomeBean.ActivityListEntity activityListEntity : homeBean.getActivityList()) {
            activityListEntities.add(activityListEntity);
        }
        for (HomeBean.VideoListEntity videoListEntity : homeBean.getVideoList()) {
            videoListEntities.add(videoListEntity);
        }
        if (homeBean.getMenuList() != null) {
            for (HomeBean.MenuListEntity menuListEntity : homeBean.getMenuList()) {
                menuListEntities.add(menuListEntity);
            }
        }
        if (mHomeBean.getCode().equalsIgnoreCase("0000")) {
            updateAPP(mHomeBean.getUpdateFlag(), mHomeBean.getupdateUrl());
            if (mHomeBean.getShowReddot() != null) {
                if (mHomeBean.getShowReddot().equals("1")) {
                    imag_menu_round.setVisibility(View.VISIBLE);
                } else {
                    imag_menu_round.setVisibility(View.GONE);
                }
            }

            dayTheme = mHomeBean.getDayTheme();
            initColor(dayTheme);
            setDaybg(dayTheme);
            if (dayTheme == 0) {
                image_viceo_play.setImageResource(R.drawable.whiteday_bg_voice_play);
                view_btn1.setBackgroundColor(getResources().getColor(R.color.m_view_bg_select));
                btn_first.setTextColor(getResources().getColor(R.color.black));
            } else if (dayTheme == 1) {
                view_btn2.setBackgroundColor(getResources().getColor(R.color.color_253444));
                view_btn3.setBackgroundColor(getResources().getColor(R.color.color_253444));

                view_btn1.setBackgroundColor(getResources().getColor(R.color.view_bg));
                btn_first.setTextColor(getResources().getColor(R.color.white));
                image_viceo_play.setImageResource(R.drawable.evening_bg_voice_play);
            }
            setVideoDate();
            setMenuData();
            application.setHomeBean(null);
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Loads a history list for dayIndex "1" or "2" through PostRequestTask and swaps it into
     * mList. mSize is reset first because this list holds no activity cards.
     */
    private void getHistoryDate(String day) {
        mSize = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("dayIndex", day);
        params.put("account", loginAccount == null ? "" : loginAccount);
        showLoadingDialog();
        TaskExecutor.getInstance().execute(new PostRequestTask(params, this, UrlUtils.getServer() + "/app/common/videoList") {
            @Override
            protected void handleResponse(String response) {
                // Entries are parsed into a temporary list so that mList changes only once, at the
                // end.
                ArrayList<VideoInfo> tmpList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    String msg = object.getString("message");
                    // A non-zero code is thrown as an Exception carrying the server message, which
                    // the catch shows as a toast; for example, code 1 with message "x" toasts "x"
                    // and leaves tmpList empty.
                    if (code != 0) {
                        throw new Exception(msg);
                    }

                    JSONArray videoArray = object.getJSONArray("videoBaseVOList");
                    if (null != videoArray && videoArray.length() > 0) {
                        // Each entry becomes a type 1 video card. A missing key makes getString or
                        // getInt throw, but the entries parsed before it are kept; for example, if
                        // the third entry lacks "themeVoiceUrl", the first two still reach mList.
                        // setVideoDesc runs twice, so "videoDesc" overwrites "themeDesc".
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
                            item.setVideoType(jsonObject.getInt("videoType"));
                            item.setVideoTypeName(jsonObject.getString("themeName"));
                            item.setThemeVoiceUrl(jsonObject.getString("themeVoiceUrl"));
                            tmpList.add(item);
                        }

                    }
                    closeLoadingDialog();
                    closeLoadingDialog();
                } catch (Exception e1) {
                    ToastUtils.showToast(HomedActivity.this, e1.getMessage());
                } finally {
                    closeLoadingDialog();
                }

                // This runs after both success and failure, so a failed load leaves the pager
                // showing only what was parsed, possibly nothing.
                mList.clear();
                mList.addAll(tmpList);
                initViewPager();
            }
        });
    }

    /**
     * Flattens the activity entries (type 0) followed by the video entries (type 1) into mList.
     * For example, 2 activities and 3 videos give 5 cards, with the videos at 2 to 4 and mSize 2.
     * With no activities, mSize keeps its earlier value.
     */
    private void setVideoDate() {
        mList.clear();
        if (activityListEntities.size() > 0) {
            mSize = activityListEntities.size();
            for (int i = 0; i < activityListEntities.size(); i++) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setType(0);
                HomeBean.ActivityListEntity activityListEntity = activityListEntities.get(i);
                // The numeric vid is turned into a string by concatenation.
                videoInfo.setId("" + activityListEntity.getVid());
                // Activity cards copy activityType into both videoTypeId and activityType.
                videoInfo.setVideoTypeId(activityListEntity.getActivityType());
                videoInfo.setActivityType(activityListEntity.getActivityType());
                videoInfo.setActivityName(activityListEntity.getActivityName());
                videoInfo.setVideoDesc(activityListEntity.getVideoDesc());
                videoInfo.setVideoType(activityListEntity.getVideoType());
                videoInfo.setPicUrl(activityListEntity.getPicUrl());
                videoInfo.setPageUrl(activityListEntity.getPageUrl());
                mList.add(videoInfo);
            }
        }

        if (videoListEntities.size() > 0) {
            for (int i = 0; i < videoListEntities.size(); i++) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setType(1);
                HomeBean.VideoListEntity videoListEntity = videoListEntities.get(i);
                videoInfo.setId("" + videoListEntity.getVid());
                videoInfo.setVideoName(videoListEntity.getVideoName());
                videoInfo.setVideoDesc(videoListEntity.getVideoDesc());
                videoInfo.setVideoPicUrl(videoListEntity.getVideoPicUrl());
                videoInfo.setVideoUrl(videoListEntity.getVideoUrl());
                videoInfo.setVideoType(videoListEntity.getVideoType());
                videoInfo.setVideoTypeName(videoListEntity.getThemeName());
                videoInfo.setThemeVoiceUrl(videoListEntity.getThemeVoiceUrl());
                mList.add(videoInfo);
            }
        }

    }

    /**
     * Rebuilds the side-menu rows only when the response has menu entries; an empty list keeps the
     * previous rows. The result is shared with the application, and then the menu-button dot and
     * the list view are refreshed.
     */
    private void setMenuData() {
        if (menuListEntities.size() > 0) {
            mMenuList.clear();
            for (int i = 0; i < menuListEntities.size(); i++) {
                Menubean menubean = new Menubean();
                HomeBean.MenuListEntity menuListEntity = menuListEntities.get(i);
                menubean.setMenuName(menuListEntity.getMenuName());
                menubean.setMenuPicUrl(menuListEntity.getMenuUrl());
                menubean.setMenuWebUrl(menuListEntity.getMenuLink());
                menubean.setMenuType(menuListEntity.getMenuType());
                menubean.setMenuId(menuListEntity.getMenuId());//菜单ID
                menubean.setShowReddot(menuListEntity.getShowReddot());//是否显示红点：0不显示，1显示
                menubean.setVideoType(menuListEntity.getVideoType());
                menubean.setVideoId(menuListEntity.getVideoId());
                mMenuList.add(menubean);
            }
            application.setMenubean(mMenuList);
            refeshMenuRound();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the menu-button dot when any row has showReddot 1, and hides it otherwise, including
     * for an empty list.
     */
    private void refeshMenuRound() {
        boolean isMenuMessage = false;
        if (mMenuList.size() > 0) {
            for (Menubean menubean : mMenuList) {
                if (menubean.getShowReddot() == 1) {
                    isMenuMessage = true;
                }
            }
        } else {
            isMenuMessage = false;
        }

        if (isMenuMessage) {
            imag_menu_round.setVisibility(View.VISIBLE);
        } else {
            imag_menu_round.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the caption for the card at the given position: activity cards show the activity name,
     * and video cards show the video name over a fixed background image. Callers must pass an
     * index inside mList, since the size check only covers the empty list.
     */
    private void setvideoText(int position) {
        if (mList.size() > 0) {
            if (mList.get(position).getType() == 0) {
                video_title.setText(mList.get(position).getActivityName());
                video_content.setText(mList.get(position).getVideoDesc());
            } else {
                bg_video.setImageResource(R.drawable.video_bg_img);
                video_title.setText(mList.get(position).getVideoName());
                video_content.setText(mList.get(position).getVideoDesc());
            }
            palyVoide(position);
        }
    }

    /**
     * Replaces the player with a fresh one for each card so that the previous card's sound stops.
     * Playback starts in onPrepared after prepareAsync, and only while isVoicePlay is false. A
     * null or empty theme URL leaves the new player idle and silent, and errors from setDataSource
     * are shown as a toast.
     */
    private void palyVoide(int position) {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
            voicePlayer = new MediaPlayer();
        } else {
            voicePlayer = new MediaPlayer();
        }

        voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (voicePlayer != null && !isVoicePlay) {
                    voicePlayer.start();
                } else {
                    voicePlayer.pause();
                }

            }

        });
        try {
            String voiceURL = mList.get(position).getThemeVoiceUrl();

            if (voiceURL != null && !voiceURL.equals("")) {
                voicePlayer.setDataSource(voiceURL);
                voicePlayer.prepareAsync();
            }
        } catch (Exception ex) {
            Toast toast = Toast.makeText(this, "Error Playing Sound:" + ex.toString(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Back needs two presses within 3000 ms. A press more than 3000 ms after the last hint shows
     * the hint, records the time and is consumed. For example, presses at t and t+2000 make the
     * second one finish the activity and end the process through System.exit(0).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondtime = System.currentTimeMillis();
            if (secondtime - firstime > 3000) {
                ToastUtils.showToast(context, "再按一次返回键退出");
                firstime = System.currentTimeMillis();
                return true;
            } else {
                finish();
                System.exit(0);

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches on the result code first; only RESULT_OK for ACTIVITY_REGISTER refetches, using the
     * same per-tab rule as refresh().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == ACTIVITY_REGISTER) {
                    if (selectBtn == 0) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            sendRequest();
                        } else {
                            showErrorDialog("当前网络异常");
                        }
                    } else if (selectBtn == 1) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            getHistoryDate("1");
                        } else {
                            showErrorDialog("当前网络异常");
                        }
                    } else if (selectBtn == 2) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            getHistoryDate("2");
                        } else {
                            showErrorDialog("当前网络异常");
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Click handler shared by all three tab buttons, which are told apart by view id. Each branch
     * stores selectBtn, recolours the tabs, plays the slide-in animation on the chosen underline,
     * and fetches that tab's data when the network is up.
     */
    class BtnSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
            switch (v.getId()) {
                case R.id.btn_first:

                    selectBtn = 0;
                    // Re-runs the dayFirst preference step before reposting openClient.
                    setHistory();
                    changeColor(textBlack, textWhite, textWhite, lineBlue, lineWhite, lineWhite);
                    view_btn1.startAnimation(animation);
                    isShowed = false;
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        sendRequest();
                    } else {
                        showErrorDialog("当前网络异常");
                    }
                    break;
                case R.id.btn_second:
                    selectBtn = 1;
                    changeColor(textWhite, textBlack, textWhite, lineWhite, lineBlue, lineWhite);
                    view_btn2.startAnimation(animation);
                    // The second tab flips its own selected state on each tap (the first tap
                    // selects it, the next clears it), while the other two tabs reset isShowed to
                    // false.
                    isShowed = !btn_second.isSelected();
                    if (isShowed) {
                        btn_second.setSelected(true);
                    } else {
                        btn_second.setSelected(false);
                    }

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        getHistoryDate("1");
                    } else {
                        showErrorDialog("当前网络异常");
                    }
                    break;
                case R.id.btn_third:
                    selectBtn = 2;
                    changeColor(textWhite, textWhite, textBlack, lineWhite, lineWhite, lineBlue);
                    view_btn3.startAnimation(animation);
                    isShowed = false;
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        getHistoryDate("2");
                    } else {
                        showErrorDialog("当前网络异常");
                    }
                    break;
            }

        }
    }


    /**
     * Pager adapter over a list of VideoInfo; each page is an inflated card view that also serves
     * as its own key object in isViewFromObject.
     */
    class MyVPAdapter extends PagerAdapter {
        private ArrayList<VideoInfo> videoList;


        /**
         * Swaps the list reference; callers follow this with notifyDataSetChanged.
         */
        public void setVideoList(ArrayList<VideoInfo> datas) {
            videoList = datas;
        }

        public MyVPAdapter(ArrayList<VideoInfo> datas) {
            videoList = datas;
        }


        @Override
        public int getCount() {
            return videoList.size();
        }

        /**
         * POSITION_NONE makes every page count as removed on notifyDataSetChanged, so all live
         * pages are destroyed and rebuilt from the current list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated without a parent; it is attached by addView at the end of this method.
            View view = LayoutInflater.from(HomedActivity.this).inflate(R.layout.home_item_fragment, null);
            ImageView show_video_img = (ImageView) view.findViewById(R.id.home_item_video_pic);
            final ImageView playVideo_img = (ImageView) view.findViewById(R.id.play_img);
            ImageView img_home_item_bg = (ImageView) view.findViewById(R.id.img_home_item_bg);

            // Picks a placeholder colour at random: Math.random() * 5 lies in [0, 5), the cast
            // truncates it to 0–4, and adding 1 gives 1–5. For example, 0.73 gives 3.65, which
            // truncates to 3 and selects case 4 (yellow). Picasso later loads the picture into the
            // same ImageView and replaces it.
            int[] colors = {1, 2, 3, 4, 5};
            int textColorType = (int) (Math.random() * colors.length) + 1;
            switch (textColorType) {
                case 1:
                    show_video_img.setImageResource(R.drawable.home_item_select_blue);
                    break;
                case 2:
                    show_video_img.setImageResource(R.drawable.home_item_select_orange);
                    break;
                case 3:
                    show_video_img.setImageResource(R.drawable.home_item_select_pink);
                    break;
                case 4:
                    show_video_img.setImageResource(R.drawable.home_item_select_yellow);
                    break;
                case 5:
                    show_video_img.setImageResource(R.drawable.home_item_select_darkblue);
                    break;
                default:
                    show_video_img.setImageResource(R.drawable.home_item_select_darkblue);
                    break;
            }

            if (dayTheme == 0) {
                img_home_item_bg.setImageResource(R.drawable.item_bg);
            } else {
                img_home_item_bg.setImageResource(R.drawable.home_item_bg_evening);
            }


            // The default tap closes the menu; the matched branches below replace this listener,
            // so only cards of an unlisted type keep it.
            show_video_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenu.close();
                }
            });

            //Picasso有缓存图片缓存

            if (videoList.get(position).getType() == 0) {
                Picasso.with(HomedActivity.this).load(videoList.get(position).getPicUrl()).into(show_video_img);
            } else {
                Picasso.with(HomedActivity.this).load(videoList.get(position).getVideoPicUrl()).into(show_video_img);
            }

            // A card tap goes straight to playback, unlike the caption tap. Web activities hide
            // the play icon and open their page. Video activities and VR videos open
            // BJVrPlayActivity with the position and the whole list, and video activities also
            // pass the id. Other videos open PlayerAvtivity.
            if (videoList.get(position).getType() == 0) {//代表播放活动

                if (videoList.get(position).getActivityType() == 0) {//网页类型
                    playVideo_img.setVisibility(View.GONE);
                    show_video_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voicePlayer != null) {
                                voicePlayer.pause();
                            }
                            String activityName = videoList.get(position).getActivityName();
                            String activityUrl = videoList.get(position).getPageUrl();
                            Intent intent1 = new Intent(HomedActivity.this, ActivityVideoWebActivirt.class);
                            intent1.putExtra("activityName", activityName);
                            intent1.putExtra("activityUrl", activityUrl);
                            startActivity(intent1);
                        }
                    });
                } else if (videoList.get(position).getActivityType() == 1) {//视频类型
                    playVideo_img.setImageResource(R.drawable.vr_video_play);
                    //接口返回 ActivityType 1视频 0网页   VideoType 1是VR视频，0是普通视频

                    show_video_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voicePlayer != null) {
                                voicePlayer.pause();
                            }
                            Intent intent1 = new Intent(HomedActivity.this, BJVrPlayActivity.class);
                            intent1.putExtra("position", position);
                            intent1.putExtra("videoId", videoList.get(position).getId());
                            intent1.putExtra("playList", videoList);
                            startActivity(intent1);
                        }
                    });
                }

            } else if (videoList.get(position).getType() == 1) {//代表播放视频

                if (videoList.get(position).getVideoType() == 1) {//被添加的bj_VR类型的视频
                    playVideo_img.setImageResource(R.drawable.vr_video_play);
                    show_video_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voicePlayer != null) {
                                voicePlayer.pause();
                            }
                            Intent intent1 = new Intent(HomedActivity.this, BJVrPlayActivity.class);
                            intent1.putExtra("position", position);
                            intent1.putExtra("playList", videoList);
                            startActivity(intent1);
                        }
                    });
                } else if (videoList.get(position).getVideoType() == 0) {//被添加的普通视频
                    show_video_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voicePlayer != null) {
                                voicePlayer.pause();
                            }
                            Intent intent1 = new Intent(HomedActivity.this, PlayerAvtivity.class);
                            intent1.putExtra("position", position);
                            intent1.putExtra("playList", videoList);
                            startActivity(intent1);
                        }
                    });

                }
            }
            // The same view is returned as the page key that destroyItem later removes from the
            // container.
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
     * Adapter for the side-menu rows, backed directly by mMenuList, so the notifyDataSetChanged
     * call in setMenuData shows the new rows.
     */
    class menuListAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return mMenuList.get(position);
        }

        @Override
        public int getCount() {
            return mMenuList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 复用converView，提升listview效率
            final ViewHolder holder;
            // Reuses a recycled row view and the ViewHolder stored in its tag, inflating a new row
            // only when none is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.listview_item_menu, null);
                holder.lay_menu_list = (LinearLayout) convertView.findViewById(R.id.lay_menu_list);
                holder.img_menu_pic = (ImageView) convertView.findViewById(R.id.img_web_short);
                holder.img_menu_mark = (ImageView) convertView.findViewById(R.id.imag_short_round);
                holder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_web_short);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Menubean menubean = mMenuList.get(position);

            if (menubean.getShowReddot() == 1) {
                holder.img_menu_mark.setVisibility(View.VISIBLE);
            } else {
                holder.img_menu_mark.setVisibility(View.GONE);
            }

            // A new listener is set on each bind because a reused row can show a different
            // position.
            holder.lay_menu_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.pause();
                    }
                    holder.img_menu_mark.setVisibility(View.GONE);
                    // A null videoType marks a web menu entry, which opens
                    // ActivityVideoWebActivirt with the name, URL, id and dot flag. The values "0"
                    // and "1" both open MenuVideodetailActivity with the video and menu ids. Any
                    // other value opens nothing but still clears the dot.
                    if(mMenuList.get(position).getVideoType()!=null){

                        if (mMenuList.get(position).getVideoType().equals("0")) {
                            Intent intent = new Intent();
                            intent.putExtra("videoId", mMenuList.get(position).getVideoId());
                            intent.putExtra("menuId", mMenuList.get(position).getMenuId());
                            intent.setClass(HomedActivity.this, MenuVideodetailActivity.class);
                            startActivity(intent);
                        } else if (mMenuList.get(position).getVideoType().equals("1")) {
                            Intent intent = new Intent();
                            intent.putExtra("videoId", mMenuList.get(position).getVideoId());
                            intent.putExtra("menuId", mMenuList.get(position).getMenuId());
                            intent.setClass(HomedActivity.this, MenuVideodetailActivity.class);
                            startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("activityName", mMenuList.get(position).getMenuName());
                        intent.putExtra("activityUrl", mMenuList.get(position).getMenuWebUrl());
                        intent.putExtra("menuId",mMenuList.get(position).getMenuId());
                        intent.putExtra("showreddot",mMenuList.get(position).getShowReddot());
                        intent.setClass(HomedActivity.this, ActivityVideoWebActivirt.class);
                        startActivity(intent);
                    }


                    // Clears this row's dot in the shared list and republishes the list to the
                    // application; refeshMenuRound then recomputes the menu-button dot.
                    if(mMenuList.get(position).getShowReddot() == 1){
                        mMenuList.get(position).setShowReddot(0);
                        application.setMenubean(mMenuList);
                    }


                    refeshMenuRound();

                    mMenu.close();
                }
            });

            // The icon image, the dot drawable and the name are set on every bind so a reused row
            // does not keep the previous row's content.
            VolleyImageUtils.displayImage(menubean.getMenuPicUrl(), holder.img_menu_pic, HomedActivity.this);
            holder.img_menu_mark.setImageResource(R.drawable.round_bg);
            holder.tv_menu_name.setText(menubean.getMenuName());
            return convertView;
        }

    }

    /**
     * Holds the child views of one menu row so getView skips repeated findViewById lookups.
     */
    class ViewHolder {
        LinearLayout lay_menu_list;
        ImageView img_menu_pic;
        ImageView img_menu_mark;//红点
        TextView tv_menu_name;
    }
}
