/*
 * Final step of profile completion. It receives account, avatar and baby details as Intent extras,
 * loads the video tag list from the server into a grid, and lets the user toggle tags into
 * textTags. On submit, if an avatar URL was passed, it first fetches an upload token, then uploads
 * the local image with UploadManager, and posts the baby info only after an HTTP 200 upload
 * result; without an avatar URL it posts the info directly. After a successful post isCoimplete is
 * set, which sends the back button and back key to the home screen, and a prompt dialog leads to
 * RegisterActivity.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.syriria.zige.R;
import com.syriria.zige.dialog.PromptDialog;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.pojo.VideoTags;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.view.MyGridView;
import com.syriria.zige.utils.UrlUtils;
import com.syriria.zige.utils.QiniuUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSelectVideoTagsActivity extends BaseActivity {

	/** GridView */
	private MyGridView gridView;
	/** adapter */
	Adapter adapter = new Adapter();

	private Activity activity;
	/** 返回按钮 */
	private LinearLayout lay_back;
	/** 标题 */
	private TextView tv_title;
	/** 点击提交按钮 */
	private Button btn_commit;
	/**
	 * Filled only by the getVideoTags response. The adapter reads it directly for count and row
	 * data.
	 */
	private ArrayList<VideoTags> mList = new ArrayList<VideoTags>();

	private boolean press = true;
	private int textColorType;
	private String headImageName;
	private String headImageUrl;
	private String headImagePath;
	
	private String babyName;
	private String babySex;
	private String babybirthday;
	private String uId;
	private String userAcount;
	private String userPassword;
	/**
	 * Becomes true after a successful submit. From then on back navigation goes to HomedActivity
	 * instead of only finishing.
	 */
	private boolean isCoimplete = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userselectvideotags);

		activity = this;
		// The extra key "uerId" must match the key used by the sending screen.
		uId = getIntent().getStringExtra("uerId");
		userAcount = getIntent().getStringExtra("userName");  //登录密码和帐号
		userPassword = getIntent().getStringExtra("userPassword");
		headImageName = getIntent().getStringExtra("headImageName"); //头像信息
		headImagePath = getIntent().getStringExtra("headImagePath");
		headImageUrl = getIntent().getStringExtra("headImageUrl");
		babyName = getIntent().getStringExtra("babyName"); //宝宝信息
		babySex = getIntent().getStringExtra("babySex");
		babybirthday = getIntent().getStringExtra("babybirthday");

		// The tag request starts before the views are set up. Results are appended to mList and
		// the adapter is notified when they arrive.
		getVideoTags();
		initGridView();
	}

	/**
	 * 视频标签集合
	 * 
	 * @return
	 */
	private ArrayList<VideoTags> getListItems() {
		return mList;
	}

	/**
	 * 初始化页面
	 */
	private void initGridView() {
		tv_title = (TextView) serchViewById(R.id.title_name);

		tv_title.setText("资料完善");

		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_commit = (Button)serchViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// textTags is null before the first tag click and "" once every tag is deselected,
				// and both block submission.
				if(textTags!= null && !textTags.equals("")){
					//如果用户没有设置头像，则直接提交数据
					if(headImageUrl!= null && !headImageUrl.equals("")){
						getQiNiuToken();
					}else{
						sendBabyInfo();
					}

				}else{
					showErrorDialog("宝贝喜欢的视频类型未选择");
				}
			}
		});
		// This replaces the lay_back listener set above, so this one is the listener that runs.
		// After completion, back2Main starts home and finishes; otherwise the screen only
		// finishes.
		lay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCoimplete){
					back2Main();
				}
				finish();
			}
		});
		gridView = (MyGridView) serchViewById(R.id.gridView);
		gridView.requestFocus();
		gridView.setAdapter(adapter);
	}
	/**
	 * 请求视频tag
	 */
	private void getVideoTags() {
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(null, activity,UrlUtils.getServer() + "/app/common/tagList") {

			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("message");
					// On code 0, each tagList element is parsed into a VideoTags and appended. The
					// list is never cleared, so a repeated call would add duplicates. On a
					// non-zero code the server message is thrown into catch and shown as a toast.
					if(code == 0){
						closeLoadingDialog();
						JSONArray  tagsArray= jsonObject.getJSONArray("tagList");

						int size = tagsArray.length();

						for (int i = 0; i < size; i++) {
							JSONObject object = tagsArray.getJSONObject(i);
							VideoTags data = new VideoTags();
							data.parsefromJSON(object.toString());//解析JSON
							getListItems().add(data);  // 添加到集合
						}
						adapter.notifyDataSetChanged();
					}else{

						throw new Exception(msg);
					}
				} catch (Exception e) {
					ToastUtils.showToast(activity, e.getMessage());
				}finally{
					closeLoadingDialog();
				}
			}
		});
	}

	private void getQiNiuToken(){
		HashMap<String, String>params = new HashMap<String, String>();

		// headImageName is both the key sent to get the token and the key passed to put, so the
		// token matches that object key.
		params.put("fileKey", headImageName);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(params, activity,UrlUtils.getServer() + "/app/common/getQiniuToken") {

			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if(json.getInt("code") == 0){
						String token = json.getString("qiniuToken");
						UploadManager uploadManager = QiniuUtils.getUploadManager();
						// On the success path the loading dialog stays open through the upload and
						// into sendBabyInfo. It is closed here only on a failed upload.
						uploadManager.put(headImagePath, headImageName, token,new UpCompletionHandler() {             
							public void complete(String key, ResponseInfo info, JSONObject res) { 
								// Only status 200 counts as a successful upload. Any other status
								// asks the user to submit again.
								if(200 == info.statusCode){  //图片上传成功

									sendBabyInfo();
								}else{
									closeLoadingDialog();
									showErrorDialog("上传图像失败，请重新提交");
								}
							}                   
						}, null );
					}else{
						closeLoadingDialog();
						showErrorDialog("网络异常，上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					closeLoadingDialog();
					showErrorDialog("网络异常，上传失败");
				}
			}
		});
	}
	/**
	 * 提交宝贝信息
	 */
	private void sendBabyInfo(){
		HashMap<String, String>parmas = new HashMap<String, String>();
		parmas.put("uid",uId);
		parmas.put("childName",babyName);
		parmas.put("childSex",babySex);
		parmas.put("childBirthday",babybirthday);
		parmas.put("tags",textTags);
		// A null avatar URL is sent as "". The other fields are passed exactly as received in the
		// extras.
		parmas.put("iconUrl",headImageUrl==null?"":headImageUrl);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(parmas, activity,UrlUtils.getServer() + "/app/user/infoComplete") {

			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("message");
					if(code == 0){
						// Saves a flag in shared preferences so completion is remembered after the
						// screen closes.
						SharedPreferencesUtils.saveValue(UserSelectVideoTagsActivity.this, "user_complete_infomation", true);

						isCoimplete = true;
						showDialog();
					}else{

						throw new Exception(msg);
					}
				} catch (Exception e) {
					showErrorDialog(e.getMessage());
				}finally{
					closeLoadingDialog();
				}
			}
		});
	}
	/**
	 * 请求登录网络
	 */
	private void userLogin() {
		String type = "0";
		String deviceId = SystemUtils.getDeviceKey(activity).trim();
		String pushKey = JPushInterface.getRegistrationID(getApplicationContext());
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("loginType", type);
		parms.put("account", userAcount);
		parms.put("password", userPassword);
		parms.put("deviceId", deviceId);
		parms.put("pushKey", pushKey);
		TaskExecutor.getInstance().execute(new PostRequestTask(parms, activity, UrlUtils.getServer() + "/app/user/login") {
			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					int code = object.getInt("code");
					String msg = object.getString("message");
					closeLoadingDialog();
					if (code == 0) {
						UserInfo userInfo = new UserInfo();
						userInfo.parsefromJSON(object.getString("userInfo"));

						application.setUserInfo(userInfo);
						SharedPreferencesUtils.saveValue(activity, "keep_login_state", true);
						SharedPreferencesUtils.saveValue(activity, "keep_login_userCount", userAcount);
						SharedPreferencesUtils.saveValue(activity, "keep_login_password", userPassword);
						closeLoadingDialog();
						isCoimplete = true;

						new Handler(){
							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								showDialog();
							};
						}.sendEmptyMessageDelayed(1, 500);
					} else {
						closeLoadingDialog();
						throw new Exception(msg);
					}
				} catch (Exception  e) {
					showErrorDialog(e.getMessage());
				}finally{
				closeLoadingDialog();
			}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted, and only after completion. Otherwise default handling
		// applies.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&isCoimplete){ //按下了
			back2Main();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void back2Main() {
		Intent intent =new Intent(activity,HomedActivity.class);
		startActivity(intent);
		finish();
		// Called after finish so the slide animation applies to this transition.
		overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
	}

	private void showDialog() {
		PromptDialog dialog = new PromptDialog();
		dialog.setContentString("注册完成，前去登录！");
		dialog.setDialogLister(new PromptDialog.DialogLister() {

			@Override
			public void clickTrue() {
				// Confirming the dialog opens RegisterActivity, not the home screen.
				Intent intent = new Intent(activity,RegisterActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
			}
		});
		dialog.show(getFragmentManager(), "dialo");
	}
	/***记录用户选的的视频tags*/
	String textTags ;
	private class Adapter extends BaseAdapter {
		final Map<Integer, String> map = new HashMap<Integer, String>();


		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// 当前视图可以被缓存
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.gridview_videotype_item, null);

				holder.tv_type = (Button)convertView.findViewById(R.id.tv_type);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoTags data  = mList.get(position);

			holder.tv_type.setText(data.videoTags);
			holder.tv_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					press = !holder.tv_type.isSelected();
					if (press) {
						// Math.random() is in [0,1); times 5 gives [0,5), the cast truncates to
						// 0..4, and adding 1 gives 1..5. Each value selects one coloured
						// background below.
						textColorType = (int) (Math.random() * new int[] { 1, 2, 3, 4, 5 }.length) + 1;
						holder.tv_type.setSelected(true);
						holder.tv_type.setTextColor(getResources().getColor(R.color.white));
						if (textColorType == 1) {
							holder.tv_type.setBackgroundResource(R.drawable.videotags_btn_select_blue);
							String tagName = holder.tv_type.getText().toString();
							// Every colour branch records the tag text under its position in the
							// same way. Only the background differs between them.
							map.put(position, tagName);  /**记录所有按钮的名字加到集合里*/
						} else if (textColorType ==2 ) {
							holder.tv_type.setBackgroundResource(R.drawable.videotags_btn_select_orange);
							String tagName = holder.tv_type.getText().toString();
							map.put(position, tagName);
						} 
						else if (textColorType ==3 ) {
							holder.tv_type.setBackgroundResource(R.drawable.videotags_btn_select_pink);
							String tagName = holder.tv_type.getText().toString();
							map.put(position, tagName);
						}
						else if (textColorType ==4 ) {
							holder.tv_type.setBackgroundResource(R.drawable.videotags_btn_select_yellow);
							String tagName = holder.tv_type.getText().toString();
							map.put(position, tagName);
						}

						else if (textColorType ==5 ) {
							holder.tv_type.setBackgroundResource(R.drawable.videotags_btn_select_darkblue);
							String tagName = holder.tv_type.getText().toString();
							map.put(position, tagName);
						}
						else {

							holder.tv_type.setBackgroundResource(R.drawable.videotags_btn_normal);
							holder.tv_type.setTextColor(getResources().getColor(R.color.videotags_text));
							String tagName = holder.tv_type.getText().toString();
							map.put(position, tagName);
						}

					} else {
						holder.tv_type.setBackgroundResource(R.drawable.videotags_btn_normal);
						holder.tv_type.setTextColor(getResources().getColor(R.color.color_6A6A6A));
						holder.tv_type.setSelected(false);
						map.remove(position);
					}
					// Example: {1:"Songs", 3:"Stories"} gives "[Songs, Stories]", which becomes
					// "Songs, Stories". Order follows HashMap iteration, not grid order.
					textTags= map.values().toString().replace("[", "").replace("]", "");
					//将标签用  XXX, XXX格式提交
				}

			});
			return convertView;
		}

	}



	/***复用*/
	class ViewHolder {
		Button tv_type;
	}

}
