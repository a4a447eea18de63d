/*
 * Shows a day's items in a ViewPager, with a caption area that follows the selected page.
 * onCreateView inflates views by the protected id fields, which subclasses reassign in their
 * constructors, then calls loadVideos; the response handler rebuilds mList, and addVideos appends
 * videos, installs a fresh adapter and shows page 0's caption. The base version posts to
 * openClient and gets activities (type 0) followed by videos (type 1). mList is the state shared
 * by the adapter, the caption code and openItem, which opens a tapped page by its types.
 */
package com.syriria.zige.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.squareup.picasso.Picasso;
import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.ActivityVideoWebActivirt;
import com.syriria.zige.activity.videoplay.PlayerAvtivity;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.pojo.VideoInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 今天的视频（openClient）；昨天、前天的页面继承它，改用 videoList
 */
public class TodayFragment extends Fragment {
    /** 布局及控件id，子类换成自己的 */
    protected int layoutId = R.layout.fragment_today;
    protected int itemLayoutId = R.layout.video_list_item;
    protected int pagerId = R.id.today_viewpager;
    protected int titleId = R.id.tv_today_video_title;
    protected int contentId = R.id.tv_today_video_content;
    protected int bgId = R.id.bg_today_video_select;

    protected Activity activity;
    protected LittleZebraApplication application;
    private ViewPager viewPager;
    private TextView video_title, video_content;
    private ImageView bg_video;
    /** 当天的活动和视频 */
    protected ArrayList<VideoInfo> mList = new ArrayList<VideoInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here because loadVideos, the adapter and openItem all use them, and loadVideos
        // runs at the end of this method.
        activity = getActivity();
        application = LittleZebraApplication.getInstance();
        View view = inflater.inflate(layoutId, container, false);
        viewPager = (ViewPager) view.findViewById(pagerId);
        video_title = (TextView) view.findViewById(titleId);
        video_content = (TextView) view.findViewById(contentId);
        bg_video = (ImageView) view.findViewById(bgId);
        // Keeps the title, description and background in step with the page the user swipes to.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setvideoText(position);
            }
        });
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        loadVideos();
        return view;
    }

    /**
     * 方法作用：请求当天的数据（openClient）
     */
    protected void loadVideos() {
        // Logged-in users send their stored phone number and password; guests send an empty
        // account and password.
        boolean isLogin = application.isLogin();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", SystemUtils.getVersionName(activity).trim());
        params.put("platform", "android");
        params.put("loginType", "0");
        params.put("account", isLogin ? application.getUserInfo().phoneNumber : "");
        params.put("password", isLogin ? application.getUserInfo().userPassword : "");
        params.put("deviceId", SystemUtils.getDeviceKey(activity).trim());
        params.put("pushKey", JPushInterface.getRegistrationID(activity));
        TaskExecutor.getInstance().execute(
                new PostRequestTask(params, activity, UrlUtils.getServer() + "/app/common/openClient") {
                    @Override
                    protected void handleResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A non-zero code becomes an exception, so the server message reaches
                            // the same toast as parse errors.
                            if (object.getInt("code") != 0) {
                                throw new Exception(object.getString("message"));
                            }
                            // Clearing first makes a repeated load replace the list instead of
                            // growing it; activities are added before videos, so they take the
                            // first pages.
                            mList.clear();
                            JSONArray activityArray = object.getJSONArray("activityList");
                            for (int i = 0; i < activityArray.length(); i++) {
                                JSONObject jsonObject = activityArray.getJSONObject(i);
                                VideoInfo item = new VideoInfo();
                                // Type 0 marks an activity; the caption, the page image and
                                // openItem read activityName, picUrl and activityType for these
                                // entries.
                                item.setType(0);
                                item.setId(jsonObject.getString("vid"));
                                item.setActivityType(jsonObject.getInt("activityType"));
                                item.setActivityName(jsonObject.getString("activityName"));
                                item.setVideoDesc(jsonObject.getString("videoDesc"));
                                item.setPicUrl(jsonObject.getString("picUrl"));
                                item.setPageUrl(jsonObject.getString("pageUrl"));
                                mList.add(item);
                            }
                            // Videos follow the activities, and addVideos sets the adapter only
                            // after every entry parsed, so a missing key anywhere stops the load
                            // before any pages are built.
                            addVideos(object.getJSONArray("videoList"));
                        } catch (Exception e) {
                            // Any failure, including a server error code, is only shown as a
                            // toast.
                            ToastUtils.showToast(activity, e.getMessage());
                        }
                    }
                });
    }

    /**
     * 方法作用：把视频列表加进来并显示
     */
    protected void addVideos(JSONArray videoArray) throws Exception {
        // A missing key throws out to the caller's catch, leaving mList with the entries added so
        // far.
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject jsonObject = videoArray.getJSONObject(i);
            VideoInfo item = new VideoInfo();
            item.setType(1);
            item.setId(jsonObject.getString("vid"));
            item.setVideoName(jsonObject.getString("videoName"));
            item.setVideoDesc(jsonObject.getString("videoDesc"));
            item.setVideoPicUrl(jsonObject.getString("videoPicUrl"));
            item.setVideoUrl(jsonObject.getString("videoUrl"));
            // The theme name is stored as the video type name, which the detail pages show as the
            // subtitle.
            item.setVideoTypeName(jsonObject.getString("themeName"));
            item.setThemeVoiceUrl(jsonObject.getString("themeVoiceUrl"));
            mList.add(item);
        }
        // A new adapter makes the pager rebuild every page from the current mList; the caption is
        // then set directly, because onPageSelected may not fire when page 0 is already current.
        viewPager.setAdapter(new MyVPAdapter());
        viewPager.setCurrentItem(0);
        setvideoText(0);
    }

    /**
     * 方法作用：给视频文字赋值
     */
    private void setvideoText(int position) {
        // The bound check skips the caption when the list is shorter than the position, e.g.
        // position 0 with an empty list, and leaves the previous text.
        if (mList.size() > position) {
            VideoInfo item = mList.get(position);
            if (item.getType() == 0) {
                // For activities the background depends on activityType: 0 gets the video image
                // and any other value the VR image; videos always use the video image.
                bg_video.setImageResource(item.getActivityType() == 0 ? R.drawable.video_bg_img : R.drawable.vr_bg_img);
                video_title.setText(item.getActivityName());
            } else {
                bg_video.setImageResource(R.drawable.video_bg_img);
                video_title.setText(item.getVideoName());
            }
            video_content.setText(item.getVideoDesc());
        }
    }

    /**
     * 方法作用：打开一项：网页活动、VR活动或普通视频（同 HomeActivity）
     */
    private void openItem(int position) {
        // Three cases: an activity with activityType 0 opens its page URL in a web activity; any
        // other activity opens the panorama player with the list, its position and the activity
        // id, which makes that player fetch the video from the server; a video opens the plain
        // player with the list and position.
        VideoInfo item = mList.get(position);
        Intent intent;
        if (item.getType() == 0 && item.getActivityType() == 0) {
            intent = new Intent(activity, ActivityVideoWebActivirt.class);
            intent.putExtra("activityName", item.getActivityName());
            intent.putExtra("activityUrl", item.getPageUrl());
        } else if (item.getType() == 0) {
            intent = new Intent(activity, BJVrPlayActivity.class); // VR全景播放
            intent.putExtra("position", position);
            intent.putExtra("activityVideoId", item.getId());
            intent.putExtra("playList", mList);
        } else {
            intent = new Intent(activity, PlayerAvtivity.class); // 普通播放
            intent.putExtra("position", position);
            intent.putExtra("playList", mList);
        }
        startActivity(intent);
    }

    /** ViewPager的适配器 */
    class MyVPAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the inflated view itself, since instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false and added to the container below, which destroyItem
            // undoes with removeView.
            View view = LayoutInflater.from(activity).inflate(itemLayoutId, container, false);
            ImageView show_video_img = (ImageView) view.findViewById(R.id.home_item_video_pic);
            View playVideo_img = view.findViewById(R.id.play_img); // 播放按钮
            VideoInfo item = mList.get(position);
            Picasso.with(activity).load(item.getType() == 0 ? item.getPicUrl() : item.getVideoPicUrl())
                    .into(show_video_img);
            // The position is final and captured, so each page's listener opens its own item.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(position);
                }
            };
            // Web activities have no play button, so the picture itself is the tap target; every
            // other item reacts only to the play button.
            if (item.getType() == 0 && item.getActivityType() == 0) {
                // 网页活动点图片
                playVideo_img.setVisibility(View.GONE);
                show_video_img.setOnClickListener(listener);
            } else {
                playVideo_img.setOnClickListener(listener);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
