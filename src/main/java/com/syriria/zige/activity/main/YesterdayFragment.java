/*
 * Shows a past day's videos: the constructor points the inherited id fields at its own layout and
 * views, and loadVideos is overridden to post the day index and account to videoList, so
 * inflation, the pager and the caption logic all come from TodayFragment.
 */
package com.syriria.zige.activity.main;

import com.syriria.zige.R;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 昨天的视频（videoList，dayIndex 1）
 */
public class YesterdayFragment extends TodayFragment {
    /** 天数索引 */
    protected String dayIndex = "1";

    /**
     * Runs before onCreateView, so these ids are in place when the layout is inflated; a subclass
     * constructor can change them again.
     */
    public YesterdayFragment() {
        layoutId = R.layout.fragment_yesterday;
        itemLayoutId = R.layout.yesterday_item_fragment;
        pagerId = R.id.yesterday_viewpager;
        titleId = R.id.tv_video_title;
        contentId = R.id.tv_video_content;
        bgId = R.id.bg_video_select;
    }

    /**
     * 方法作用：获取历史数据
     */
    @Override
    protected void loadVideos() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dayIndex", dayIndex);
        // Only the account is sent, empty for guests; no password or device data goes with this
        // request.
        params.put("account", application.isLogin() ? application.getUserInfo().phoneNumber : "");
        TaskExecutor.getInstance().execute(
                new PostRequestTask(params, activity, UrlUtils.getServer() + "/app/common/videoList") {
                    @Override
                    protected void handleResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") != 0) {
                                throw new Exception(object.getString("message"));
                            }
                            // Past days load no activities, so after clearing, every page is a
                            // type 1 video from videoBaseVOList.
                            mList.clear();
                            addVideos(object.getJSONArray("videoBaseVOList"));
                        } catch (Exception e) {
                            ToastUtils.showToast(activity, e.getMessage());
                        }
                    }
                });
    }
}
