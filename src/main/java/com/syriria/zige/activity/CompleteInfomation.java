/*
 * Collects a baby profile (head image, nickname, sex, birthday) and forwards it to
 * UserSelectVideoTagsActivity. The account id, name and password from the incoming intent travel
 * along with it. The image path comes back from InterceptionImageDialog through OnHeadIconPath.
 * onResume then decodes that file into the avatar and derives an image name and a server URL from
 * it. Sex is the text picked in a two-button dialog, and the birthday comes from a date picker.
 * The next button checks these fields before it builds the intent. onCreate also makes sure that a
 * "Littlezebra" folder exists on external storage.
 */
package com.syriria.zige.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.syriria.zige.R;
import com.syriria.zige.dialog.InterceptionImageDialog;
import com.syriria.zige.utils.UrlUtils;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 完善资料
 * */
public class CompleteInfomation extends BaseActivity implements
		View.OnClickListener, InterceptionImageDialog.HeadIconPathListener {
	/**
	 * Its text ("男" or "女", set by showSexDialog) is what the next button checks and maps to a
	 * code.
	 */
	private TextView tv_baby_sex;
	private RadioGroup rg_sex;
	private TextView tv_baby_birthday;
	private Button btn_next;
	private EditText baby_nickname;
	private CircleImageView baby_head_img;
	/**
	 * Set to "M" or "F" only in the next-button branch, from the text of tv_baby_sex.
	 */
	String baby_sex;
	private String uId;
	private String userAcount;
	private String userPassword;
	private RadioButton rg_sex_boy;
	private RadioButton rg_sex_girl;
	private String babyBirthday;
	private String babySex;
	private String headImagePath;
	private String headImageUrl;
	private String headImageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_completeinfomation);
		// 接收上一页传入的参数
		uId = getIntent().getStringExtra("uerId");
		userAcount = getIntent().getStringExtra("userName");
		userPassword = getIntent().getStringExtra("userPassword");
		initView();
		// mkdir creates only the last folder level, and its result is not checked.
		setImageCacheFile();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 得到本地创建的图片名字和路径、七牛云端的图片路径
		if (headImagePath != null) {
			Bitmap bitmap = getLoacalBitmap(headImagePath);
			baby_head_img.setImageBitmap(bitmap);
			headImageName = getFileName(headImagePath);
			// For example, the path "/x/Littlezebra/abc.jpg" gives the name "abc" and the URL
			// server + "/abc", without the extension.
			headImageUrl = getQniuImageUrl(headImageName);
		}

	}

	private void initView() {
		baby_head_img = (CircleImageView) serchViewById(R.id.baby_head_img);
		baby_head_img.setOnClickListener(this);
		baby_nickname = (EditText) serchViewById(R.id.baby_nickname);
		tv_baby_sex = (TextView) serchViewById(R.id.tv_baby_sex);
		tv_baby_sex.setOnClickListener(this);
		rg_sex = (RadioGroup) serchViewById(R.id.rg_sex);
		rg_sex_boy = (RadioButton) serchViewById(R.id.rg_sex_boy);
		rg_sex_girl = (RadioButton) serchViewById(R.id.rg_sex_girl);
		// Stores the label of the checked radio button in babySex.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// 记录选中项的性别
				babySex = String.valueOf(rb.getText());
			}
		});

		tv_baby_birthday = (TextView) serchViewById(R.id.tv_baby_birthday);
		tv_baby_birthday.setOnClickListener(this);
		btn_next = (Button) serchViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_head_img:
			// A new dialog is created on each tap; the chosen path arrives later through
			// OnHeadIconPath.
			InterceptionImageDialog dialog = new InterceptionImageDialog();
			dialog.show(getFragmentManager(), "dialog");

			break;
		case R.id.tv_baby_sex:
			showSexDialog();
			break;
		case R.id.tv_baby_birthday:
			// 日期选择器
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months start at zero, hence the +1, and nothing is
							// zero-padded. For example, monthOfYear 0 and dayOfMonth 5 give
							// "<year>-1-5".
							babyBirthday = String.valueOf(year) + "-"
									+ String.valueOf(monthOfYear + 1) + "-"
									+ String.valueOf(dayOfMonth);
							tv_baby_birthday.setTextColor(getResources()
									.getColor(R.color.m_btn_text_select));
							tv_baby_birthday.setTextSize(16);
							tv_baby_birthday.setText(babyBirthday);
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
			break;
		case R.id.btn_next:
			// Checks run in the order nickname, sex, birthday; the first empty one shows its
			// message and the intent is not sent. The birthday check reads babyBirthday, which
			// only onDateSet fills.
			if (TextUtils.isEmpty(baby_nickname.getText().toString())) {
				showErrorDialog("宝贝昵称还没有填写");
			} else if (TextUtils.isEmpty(tv_baby_sex.getText().toString())) {
				showErrorDialog("宝贝性别还没有填写");
			} else if (TextUtils.isEmpty(babyBirthday)) {
				showErrorDialog("宝贝生日还没有填写");
			} else {
				// Turns the displayed text into a one-letter code for the next screen.
				if (tv_baby_sex.getText().toString().equals("男")) {
					baby_sex = "M";
				} else if (tv_baby_sex.getText().toString().equals("女")) {
					baby_sex = "F";
				}
				Intent intent = new Intent();
				intent.putExtra("uerId", uId);
				intent.putExtra("userName", userAcount);
				intent.putExtra("userPassword", userPassword);
				// All three image extras are null when no image was picked.
				intent.putExtra("headImageName", headImageName);
				intent.putExtra("headImagePath", headImagePath);
				intent.putExtra("headImageUrl", headImageUrl);
				intent.putExtra("babyName", baby_nickname.getText().toString());
				intent.putExtra("babySex", baby_sex);
				intent.putExtra("babybirthday", babyBirthday);
				intent.setClass(CompleteInfomation.this,
						UserSelectVideoTagsActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void OnHeadIconPath(String path) {
		headImagePath = path;

	}

	// 根据路径得到图片
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactoryInstrumentation.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void setImageCacheFile() {
		File tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/Littlezebra");
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
	}

	/**
	 * Returns the text between the last '/' and the last '.', so "/a/b/photo.png" gives "photo".
	 * Returns null when either character is missing.
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	// 用图片名字拼接得到七牛的图片路径
	private String getQniuImageUrl(String imageName) {
		// Only joins the server base, "/", and the name; no extension is added.
		return UrlUtils.getServer() + "/" + imageName;
	}
	/**
	 * OK sets "男" and cancel sets "女". Both dismiss the dialog and restyle the field the same way
	 * as the birthday field.
	 */
	private void showSexDialog() {
		View view = View.inflate(this, R.layout.dialog_select_sex, null);
		final Dialog alertDialog = new Dialog(this, R.style.theme_dialog);
		alertDialog.setContentView(view);

		view.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						tv_baby_sex.setTextColor(getResources().getColor(
								R.color.m_btn_text_select));
						tv_baby_sex.setTextSize(16);
						tv_baby_sex.setText("男");
					}
				});

		view.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						tv_baby_sex.setTextColor(getResources().getColor(
								R.color.m_btn_text_select));
						tv_baby_sex.setTextSize(16);
						tv_baby_sex.setText("女");
					}
				});
		alertDialog.show();
	}

}
