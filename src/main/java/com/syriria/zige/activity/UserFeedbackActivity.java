/*
 * Collects user feedback: six fixed complaint tags in a grid can be toggled on and off, and the
 * texts of the selected tags are joined into textTags. When the confirm button is pressed,
 * textTags and the two text fields are posted to the feedback endpoint. Submission needs at least
 * one selected tag or some text in the first field. On a zero response code the screen opens
 * HomedActivity and closes itself.
 */
package com.syriria.zige.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.view.MyGridView;
import com.syriria.zige.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserFeedbackActivity extends BaseActivity  implements View.OnClickListener{
	/***返回button**/
	private LinearLayout lay_back;
	/**标题文本*/
	private TextView tv_titlet;
	private MyGridView gridView;
	/**
	 * Overwritten on each tag click with that tag's new selected state, and read only inside the
	 * same click handler.
	 */
	private boolean press = true;
	private Button btn_ok;
	private EditText ed_useroathe, ed_userSupport;   //用户想吐槽的东西    和用户觉得应该添加的功能
	/**
	 * Holds the selected tags as comma-separated text and is rebuilt after every toggle. It starts
	 * as "" so the submit check and the "sysContact" parameter never see null.
	 */
	private String textTags ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedback);
		initView();
		initGridView();
	}
	private void initView() {
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		tv_titlet = (TextView) serchViewById(R.id.title_name);
		tv_titlet.setText("用户反馈");
		ed_useroathe = (EditText) serchViewById(R.id.ed_useroathe);
		ed_userSupport = (EditText) serchViewById(R.id.ed_userSupport);

		btn_ok = (Button) serchViewById(R.id.btn_comit);
		btn_ok.setOnClickListener(this);
	}
	
	
	/**
	 * initGridView fills this before setAdapter, because getCount reads its size.
	 */
	ArrayList<String> names = new ArrayList<String>();
	/***
	 * 初始化GridView
	 */
	private void initGridView() {
		names.add("界面不好");
		names.add("互动体验差");
		names.add("视频不吸引人");
		names.add("视频数量少");
		names.add("经常闪退");
		names.add("功能太少了");
		gridView=(MyGridView) serchViewById(R.id.gridView);
		gridView.requestFocus();
		gridView.setAdapter(new Adapter());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:  //返回
			finish();
			break;
		case R.id.btn_comit:  //确定
			// Spaces are stripped so a tag string made only of separators counts as empty.
			// ed_userSupport is not part of this check.
			if(TextUtils.isEmpty(textTags.replace(" ", ""))&&ed_useroathe.getText().toString().length()<1){
				showErrorDialog("吐槽和反馈必须填写其中一项");
				return;	
			}
			commitInfo();

			break;

		default:
			break;
		}
	}
	private void commitInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads userID from the user info held by application, so a logged-in user must already be
		// set there.
		params.put("uid", application.getUserInfo().userID);
		params.put("sysContact", textTags);
		params.put("platform", "android");
		params.put("userContent", ed_useroathe.getText().toString());
		params.put("appContent", ed_userSupport.getText().toString());
		showLoadingDialog();
		// The loading dialog shown just above is closed in handleResponse's finally block, or in
		// handleError when the request fails.
		TaskExecutor.getInstance().execute(new PostRequestTask(params, this, UrlUtils.getServer() + "/app/common/userFeedBack") {
			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Code 0 means success. Any other code shows the server's "message" and keeps
					// the screen open. A malformed body or a missing key goes to catch and shows
					// the exception message.
					if (jsonObject.getInt("code")==0) {
						closeLoadingDialog();
						showErrorDialog("谢谢您的反馈，我们会及时查看");

						startActivity(new Intent(UserFeedbackActivity.this,HomedActivity.class));
						finish();
					} else {
						showErrorDialog(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorDialog(e.getMessage());
				} finally {
					closeLoadingDialog();
				}
			};

			@Override
			protected void handleError() {
				super.handleError();
				closeLoadingDialog();
			}
		});
	}
	private class Adapter extends BaseAdapter {
		/**
		 * Maps grid position to tag text for selected cells only, so a second toggle on the same
		 * cell removes its entry. Because this is a HashMap, the joined order need not follow grid
		 * order.
		 */
		final Map<Integer, String> map = new HashMap<Integer, String>();
		@Override
		public int getCount() {

			return names.size();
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
				convertView = View.inflate(UserFeedbackActivity.this, R.layout.gridview_userfeedback_item, null);

				holder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind, so the captured position and holder always
			// match the row being shown.
			holder.tv_type.setText(names.get(position));
			holder.tv_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection state is kept on the view itself through isSelected, and each
					// click flips it.
					press = !holder.tv_type.isSelected();

					if (press) {
						holder.tv_type.setSelected(true);
						holder.tv_type.setBackgroundResource(R.drawable.video_type_selector);
						holder.tv_type.setTextColor(getResources().getColor(R.color.white));
						map.put(position, holder.tv_type.getText().toString());
					}else {
						map.remove(position);
						holder.tv_type.setBackgroundResource(R.drawable.video_type_normal);
						holder.tv_type.setTextColor(getResources().getColor(R.color.color_6A6A6A));
						holder.tv_type.setSelected(false);
					}
					// Example: {0:"A", 4:"B"} gives "[A, B]", which becomes "A, B". An empty map
					// gives "".
					textTags= map.values().toString().replace("[", "").replace("]", "").replace("null","");
				}
			});
			return convertView;
		}

	}
	/***复用*/
	class ViewHolder {
		TextView tv_type;
	}
}
