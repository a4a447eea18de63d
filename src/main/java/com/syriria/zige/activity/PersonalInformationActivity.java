/*
 * Shows and edits the signed-in user's child and parent profile, then posts it to the server. The
 * profile covers nicknames, sex, birthday, parent identity, address, the chosen video tags and the
 * head image. onCreate takes a snapshot of the application's UserInfo, which initView uses to
 * pre-fill the form. It also requests the tag list into mList for the grid, and findView loads
 * provinces on a background thread that reports back through handler. Listeners keep shared fields
 * (babysex, parents_identity, textTags, myAddress, headImagePath/Name/Url) current, and
 * setUserInfo reads them when the form is submitted. When OnHeadIconPath has changed the head
 * image URL, submitting first fetches an upload token, then uploads the file, and only then calls
 * setUserInfo.
 */
package com.syriria.zige.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.syriria.zige.R;
import com.syriria.zige.db.ProviceCityDao;
import com.syriria.zige.dialog.CitySelectDialog;
import com.syriria.zige.dialog.CitySelectDialog.CitySelectDialogListener;
import com.syriria.zige.dialog.InterceptionImageDialog;
import com.syriria.zige.dialog.InterceptionImageDialog.HeadIconPathListener;
import com.syriria.zige.pojo.Place;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.pojo.VideoTags;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.DateUtils;
import com.syriria.zige.utils.DeleteRepeated;
import com.syriria.zige.utils.QiniuUtils;
import com.syriria.zige.utils.StringUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.VolleyImageUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.syriria.zige.view.MyGridView;
import com.syriria.zige.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity implements
		OnClickListener, HeadIconPathListener, CitySelectDialogListener {
	/**
	 * Tag items from the server, read by Adapter; getVideoTags appends to this list without
	 * clearing it.
	 */
	private ArrayList<VideoTags> mList = new ArrayList<VideoTags>();
	private MyGridView gridView;
	Adapter adapter = new Adapter();
	/**
	 * Holds the toggled state of the most recently clicked tag button; it is only read inside that
	 * click handler.
	 */
	private boolean press = true;
	

	private EditText ed_baby_nickname;
	private RadioGroup rg_baby_sex;
	private RadioButton rg_sex_boy;
	private RadioButton rg_sex_girl;
	private TextView tv_baby_birthday;
	/**
	 * Holds the label text of the checked sex button, which setUserInfo maps to a server code.
	 */
	private String babysex;
	/**
	 * Either the text shown in tv_baby_birthday or a "year-month-day" string from the date picker.
	 */
	private String babyBirthday;

	private EditText ed_parents_nickname;
	private RadioGroup rg_parents_identity;
	private RadioButton rb_father;
	private RadioButton rg_mather;
	private String parents_identity;
	private Button btn_tomodfy;
	private ImageView image_bg;
	private CircleImageView imageView;
	private LinearLayout lay_back;
	private Button btn_ok;
	private String tags;
	private UserInfo userInfo;
	private PersonalInformationActivity activity;
	private LinearLayout lay_address;
	private TextView tv_userAddress;
	private TextView tv_titlet;

	private Spinner sp_province;
	private Spinner sp_city;
	private ProviceCityDao dao;
	private List<Place> provinces;
	private List<Place> citys;
	private ArrayAdapter<String> provincesAdapter;
	private ArrayAdapter<String> citysAdapter;
	/**
	 * what codes that the background queries send to handler, telling it which list has just been
	 * loaded.
	 */
	private final int QUREY_PROVINCE = 0;
	private final int QUREY_CITY = 1;
	/**
	 * These lists are the same instances that the spinner adapters wrap, so they are cleared and
	 * refilled in place.
	 */
	private List<String> provinceNames = new ArrayList<String>();
	private List<String> citynames = new ArrayList<String>();
	String province;
	String city;
	String myAddress;
	String childSex;
	String textTags;
	private String headImagePath;
	/**
	 * headImageUrl starts as the stored portrait URL and is replaced only by OnHeadIconPath;
	 * comparing it with the stored value decides whether an upload is needed.
	 */
	private String headImageUrl,headImageName;
	/**
	 * Captured when the activity is created, so the date picker opens on today's date rather than
	 * on the stored birthday.
	 */
	Calendar calendar = Calendar.getInstance();
	String imageCacheFile = Environment.getExternalStorageDirectory().toString() + "/LittleZebra/image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personalinformation);
		dao = new ProviceCityDao(this);
		activity = this;
		// userInfo must be assigned before initView, which reads it for every pre-filled field.
		userInfo = application.getUserInfo();
		headImageUrl= userInfo.headPortraitUrl;
		getVideoTags();
		setImageCacheFile();
		findView();
		initView();
	}
	
	/**
	 * mkdir creates only the final directory level, directly under the external storage root.
	 */
	private void setImageCacheFile() {
		// 创建图片缓存目录
		File dir = new File(Environment.getExternalStorageDirectory()+"/Littlezebra");
		if(!dir.exists()){
			dir.mkdir();
		}
	
	}
	
	private void initView() {
		// textTags starts from the stored videoTags, passed through DeleteRepeated.delet with
		// spaces removed; any tag click overwrites it with the grid's current selection.
		textTags = DeleteRepeated.delet(application.getUserInfo().videoTags).replace(" ", "");
		tv_titlet = (TextView) serchViewById(R.id.title_name);
		tv_titlet.setText("个人资料");
		btn_ok = (Button) serchViewById(R.id.btn_okey);
		btn_ok.setOnClickListener(this);
		// Both the placeholder image and the round avatar open the same crop dialog, and its
		// result comes back through OnHeadIconPath.
		image_bg = (ImageView) serchViewById(R.id.image_bg);// 无头像的时候默认的背景图片
		image_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InterceptionImageDialog dialog = new InterceptionImageDialog();
				dialog.show(getFragmentManager(), "dialog");
			}
		});
		imageView = (CircleImageView) serchViewById(R.id.head_imged);// 圆形头像
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InterceptionImageDialog dialog = new InterceptionImageDialog();
				dialog.show(getFragmentManager(), "dialog");
			}
		});
		gridView = (MyGridView) serchViewById(R.id.gridView);
		gridView.setAdapter(adapter);

		ed_baby_nickname = (EditText) serchViewById(R.id.baby_nickname);

		// The literal text "null" marks an unset name and shows a hint; any other value, Java null
		// included, goes to setText.
		if (userInfo.childName!=null&&userInfo.childName.equals("null")) {
			ed_baby_nickname.setHint("请给宝宝起个名字吧！");;
		}else{
			ed_baby_nickname.setText(userInfo.childName);
		}

		rg_baby_sex = (RadioGroup) serchViewById(R.id.rg_sex);
		rg_baby_sex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Looks up the checked button and stores its label, so babysex holds
						// display text rather than a code.
						int radioButtonId = group.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						babysex = String.valueOf(rb.getText());
					}
				});
		rg_sex_boy = (RadioButton) serchViewById(R.id.rg_sex_boy);
		rg_sex_girl = (RadioButton) serchViewById(R.id.rg_sex_girl);
		// check() fires the listener above, so babysex is set before the user touches anything;
		// any stored sex other than "男" selects the girl button.
		if (userInfo.childSex.equals("男")) {
			rg_baby_sex.check(rg_sex_boy.getId());
		}else {
			rg_baby_sex.check(rg_sex_girl.getId());
		}

		tv_baby_birthday = (TextView) serchViewById(R.id.tv_pbaby_birthday);
		// 点击显示日期选择框
		if (null!=userInfo.childBirthday&&!userInfo.childBirthday.equals("null")) {
			tv_baby_birthday.setText(DateUtils.timeStampToDated(userInfo.childBirthday));
		}else {
			tv_baby_birthday.setText("请选择宝宝生日");
		}
		// If no birthday is stored, this copies the placeholder prompt text into babyBirthday.
		babyBirthday = tv_baby_birthday.getText().toString();
		tv_baby_birthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PersonalInformationActivity.this,
						new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1, and no zero padding is
								// added: year 2015, month index 2 and day 5 give "2015-3-5".
								babyBirthday = String.valueOf(year) + "-"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth);
								tv_baby_birthday.setText(babyBirthday);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		ed_parents_nickname = (EditText) serchViewById(R.id.parents_nickname);
		if (userInfo.parentName.equals("null")) {
			ed_parents_nickname.setHint("您的昵称还未填写");
		}else{
			ed_parents_nickname.setText(userInfo.parentName);
		}
		rg_parents_identity = (RadioGroup) serchViewById(R.id.rg_parents_identity);
		rg_parents_identity
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) activity
								.findViewById(radioButtonId);
						parents_identity = String.valueOf(rb.getText());
					}
				});
		rb_father = (RadioButton) serchViewById(R.id.rb_father);
		rg_mather = (RadioButton) serchViewById(R.id.rg_mather);
		// As with sex, check() triggers the listener that fills parents_identity; any value other
		// than "父亲" selects the mother button.
		if(userInfo.parentIdentity.equals("父亲")){
			rg_parents_identity.check(rb_father.getId());
		}else{
			rg_parents_identity.check(rg_mather.getId());
		}

		lay_address = (LinearLayout) serchViewById(R.id.lay_adress);	
		tv_userAddress = (TextView) serchViewById(R.id.tv_useraddress);
		// The province and city spinner block stays hidden; the address is taken from
		// CitySelectDialog instead.
		lay_address.setVisibility(View.GONE);
		if (application.getUserInfo().address.equals("null")) {
			tv_userAddress.setHint("请选择您所在的地址");
		}else {
			tv_userAddress.setText(application.getUserInfo().address);
		}
		// When only the hint was set, getText returns an empty string, so myAddress starts as "".
		myAddress = tv_userAddress.getText().toString();
		btn_tomodfy = (Button) serchViewById(R.id.btn_tomodfy);
		btn_tomodfy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CitySelectDialog dialog = new CitySelectDialog();
				dialog.show(getFragmentManager(), "dialog");
			}
		});
	}

	private ArrayList<VideoTags> getListItems() {
		// Returns the live list, so additions made through it appear in the adapter.
		return mList;
	}

	@Override
	public void OnCitySelectDialogListenerInputComplete(String input) {
		myAddress = input;
		tv_userAddress.setText(myAddress);
	}

	@Override
	public void OnHeadIconPath(String imagePath) {
		{
			headImagePath = imagePath ;
		    headImageName= getFileName(headImagePath);
			headImageUrl =getQniuImageUrl(headImageName);
		}

	}
	@Override
	protected void onResume() {
		// Runs on every resume, so a head image picked in the dialog appears once the activity is
		// back in the foreground. With no local pick, it shows the stored portrait through Volley,
		// or the placeholder when that URL is empty. With a local pick, it decodes the file
		// itself.
		super.onResume();
		if(headImagePath == null){
			String headPortraitUrl = application.getUserInfo().headPortraitUrl;
			if (StringUtils.isEmpty(userInfo.headPortraitUrl)) {
				image_bg.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			} else {
				image_bg.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				VolleyImageUtils.displayImage(headPortraitUrl, imageView, activity);
			}

		}else{
			image_bg.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			Bitmap bitmap=getLoacalBitmap(headImagePath);
			imageView.setImageBitmap(bitmap);
		}
	}
	/**
	 * Each province selection empties the old city list and queries cities off the UI thread,
	 * using position + 1 as the province id (position 0 gives "1"). The result goes to handler.
	 */
	private void findView() {
		sp_province = (Spinner) findViewById(R.id.sp_myprovince);
		// 省份选择事件
		sp_province.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,final int position,
					long id) {

				if (citys != null) {
					citys.clear();
				}
				new Thread() {
					@Override
					public void run() {
						super.run();
						citys = dao.qureyAllCityByProvice(String.valueOf(position + 1));
						handler.sendEmptyMessage(QUREY_CITY);
					}
				}.start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sp_city = (Spinner) findViewById(R.id.sp_mycity);
		sp_city.setPrompt("市");
		setProvinceSpinner();
	}
	/**
	 * Runs the province query off the UI thread; handler builds the adapter on the main thread.
	 */
	private void setProvinceSpinner() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				provinces = dao.qureyAllProvice();
				handler.sendEmptyMessage(QUREY_PROVINCE);
			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * safely touch the spinners.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case QUREY_PROVINCE:
				// On every province load, the names are rebuilt and a new adapter is set.
				provinceNames.clear();
				for (Place place : provinces) {
					provinceNames.add(place.name);
				}
				provincesAdapter = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, provinceNames);
				
				provincesAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_province.setAdapter(provincesAdapter);
				break;
			case QUREY_CITY:
				citynames.clear();
				for (Place place : citys) {
					citynames.add(place.name);
				}
				// The city adapter is created once around citynames; later loads only refill that
				// list and notify the adapter.
				if (citysAdapter == null) {
					citysAdapter = new ArrayAdapter<String>(activity,
							android.R.layout.simple_spinner_item, citynames);
					citysAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_city.setAdapter(citysAdapter);
				}
				citysAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Back finishes without saving. OK uploads first when the head image URL differs from the
		// stored one, because getQiNiuToken calls setUserInfo after a successful upload; otherwise
		// it submits with the stored portrait URL.
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.btn_okey:
		    showLoadingDialog();
			if (!headImageUrl.equals(application.getUserInfo().headPortraitUrl)) {
				showLoadingDialog();
				getQiNiuToken();
			}else{
				showLoadingDialog();
				setUserInfo(userInfo.headPortraitUrl);
			}
			
			break;
		}
	}

	/**
	 * Compares each edited field with the stored profile after removing spaces; any difference
	 * opens the confirm dialog, and no difference just finishes the activity.
	 */
	private void savaData() {
		String babyName=ed_baby_nickname.getText().toString().replace(" ", "");
		String parmentName=ed_parents_nickname.getText().toString().replace(" ", "");
		if (!babyName.equals(application.getUserInfo().childName.replace(" ", ""))||
				!headImageUrl.equals(application.getUserInfo().headPortraitUrl)||
				!babysex.replace(" ", "").equals(userInfo.childSex.replace(" ", ""))||
				!DateUtils.getTime(babyBirthday.replace(" ", "")).equals(application.getUserInfo().childBirthday.replace(" ", ""))||
				!DeleteRepeated.delet(textTags).replace(" ", "").equals(DeleteRepeated.delet(application.getUserInfo().videoTags).replace(" ", ""))||
				!parmentName.equals(application.getUserInfo().parentName.replace(" ", ""))||
				!parents_identity.replace(" ", "").equals(application.getUserInfo().parentIdentity.replace(" ", ""))||
				!application.getUserInfo().locadHeadUrl.equals(application.getUserInfo().headPortraitUrl)||
				!tv_userAddress.getText().toString().equals(application.getUserInfo().address)) {
		showDialog();
		}else{
			finish();
			headImagePath=null;
		}
	}
	/**
	 * The confirm button repeats the OK button's upload-or-submit branch, while cancel closes the
	 * screen without saving.
	 */
	private void showDialog() {
		View view = View.inflate(activity, R.layout.dialog_user_save, null);
		final Dialog alertDialog = new Dialog(activity, R.style.theme_dialog);
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.setContentView(view);
		view.findViewById(R.id.btn_ok_cf).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (!headImageUrl.equals(application.getUserInfo().headPortraitUrl)) {
					showLoadingDialog();
					getQiNiuToken();
				}else{
					showLoadingDialog();
					setUserInfo(userInfo.headPortraitUrl);
				}
			}
		});
		view.findViewById(R.id.btn_canner_cf).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						finish();
					}
				});
		alertDialog.show();
	}

	// 获取视频标签
	private void getVideoTags() {
		// Posts to tagList. On code 0, each array element is parsed into a VideoTags, appended,
		// and the grid is refreshed; the finally block closes the loading dialog on every path.
		showLoadingDialog();
		TaskExecutor.getInstance().execute(
				new PostRequestTask(null, activity,
						UrlUtils.getServer() + "/app/common/tagList") {
					@Override
					protected void handleError() {
						super.handleError();
						closeLoadingDialog();
					}

					@Override
					protected void handleResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);

							int code = result.getInt("code");
							String message = result.getString("message");
							closeLoadingDialog();
							if (code == 0) {
								closeLoadingDialog();
								JSONArray array = result.getJSONArray("tagList");
								int len = array.length();
								for (int i = 0; i < len; i++) {
									JSONObject obj = array.getJSONObject(i);
									VideoTags type = new VideoTags();
									type.parsefromJSON(obj
											.toString());
									getListItems().add(type);
								}
								adapter.notifyDataSetChanged();
							} else {
								// Throwing routes a non-zero code's message through the same catch
								// block that shows errors.
								throw new Exception(message);
							}

						} catch (Exception e) {
							showErrorDialog(e.getMessage());
						} finally {
							closeLoadingDialog();
						}
					}
				});

	}

	/**
	 * Needs OnHeadIconPath to have run, since headImageName and headImagePath come from it. It
	 * uploads the local file under headImageName using the returned token. Status 200 continues to
	 * setUserInfo with the new URL, and any other outcome closes the loading dialog and shows an
	 * error.
	 */
	private void getQiNiuToken(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fileKey", headImageName);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(
				new PostRequestTask(params, activity,
						UrlUtils.getServer() + "/app/common/getQiniuToken") {
					@Override
					protected void handleResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);
							int code=result.getInt("code");
							if (code==0) {
								String qiNiuToken=result.getString("qiniuToken");
								UploadManager uploadManager = QiniuUtils.getUploadManager();
								uploadManager.put(headImagePath, headImageName, qiNiuToken,
										new UpCompletionHandler() {
											@Override
											public void complete(String key, ResponseInfo info, JSONObject response) {
												if (200==info.statusCode) {
													setUserInfo(headImageUrl);
												}else{
													closeLoadingDialog();
													showErrorDialog("修改图像失败，请重新提交");
												}										
											}
										}, null);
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Gathers the current form values and posts them to infoModify. On code 0, the application's
	 * UserInfo is replaced with the returned one, HomedActivity opens and this screen finishes.
	 * Code 7777 shows the missing-fields message.
	 */
	private void setUserInfo(String headIconUrl) {
		String deviceId = SystemUtils.getDeviceKey(activity);	
		String uid =userInfo.userID;
		String childName = ed_baby_nickname.getText().toString();
		// "男" maps to "M" and "女" to "F"; any other label leaves childSex at whatever it held
		// before.
		if(babysex.equals("男")){
			childSex ="M";
		}else if (babysex.equals("女")) {
			childSex ="F";
		}
		// The birthday is sent as the displayed text, which is either the placeholder, the stored
		// date formatted by DateUtils, or the picker's "y-m-d" string.
		String childBirthday = tv_baby_birthday.getText().toString();
		String parentName = ed_parents_nickname.getText().toString();
		String parentIdentity = parents_identity;
		HashMap<String, String> parmas = new HashMap<>();
		parmas.put("deviceId", deviceId);
		parmas.put("uid", uid);
		parmas.put("childName", childName);
		parmas.put("childSex", childSex);
		parmas.put("childBirthday", childBirthday);
		parmas.put("tags", textTags);
		parmas.put("parentName", parentName);
		parmas.put("parentIdentity", parentIdentity);
		parmas.put("address", myAddress);
		parmas.put("iconUrl", headIconUrl);
		TaskExecutor.getInstance().execute(new PostRequestTask(parmas,activity,UrlUtils.getServer() + "/app/user/infoModify") {
			@Override
			protected void handleError() {
				super.handleError();
				closeLoadingDialog();
			}
			
			@Override
		    protected void handleResponse(String response) {		
				try {
					JSONObject result=new JSONObject(response);
					int code=result.getInt("code");
					String message = result.getString("message");
					if (code==0) {
						closeLoadingDialog();
						showErrorDialog("修改资料成功");
						UserInfo userInfo=new UserInfo();
						userInfo.parsefromJSON(result.getString("userInfo"));
						application.setUserInfo(userInfo);
						startActivity(new Intent(activity,HomedActivity.class));
						finish();
						headImagePath=null;

					}else if(code == 7777){
						showErrorDialog("您有资料未填写");
					}else{
						showErrorDialog(message);
					}
				} catch (Exception e) {
					showErrorDialog(e.getMessage());
				}finally{
					closeLoadingDialog();
				}
			}
		});
	}
	// 根据本地文件路径把图片转成Bitmap
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file cannot be opened (the IOException is caught) or when
		// decodeStream cannot decode it.
		Bitmap bitmap = null;
		try {
			FileInputStream fis;
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片  
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public String getFileName(String pathandname){
        // Returns the text between the last "/" and the last ".", or null if either is missing;
        // "/a.b/c" throws, because the end index falls before the start.
        String imageName = null;
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			imageName = pathandname.substring(start + 1, end);
		}
			return imageName;
	}

	private String getQniuImageUrl(String FileName){
		// The URL has no file extension, so it matches the upload key only: server + "/" + key.
		String imageurl = UrlUtils.getServer() + "/" +FileName;
		return imageurl;
	}
	/**
	 * Binds one toggle button per tag. map holds the selected tag names keyed by grid position,
	 * and textTags is rebuilt from map after every click.
	 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity,
						R.layout.gridview_videotype_item, null);
				holder.tv_type = (Button) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final VideoTags type = mList.get(position);
			holder.tv_type.setText(type.videoTags);
			// On each bind, the selection shown comes from a substring match against the stored
			// videoTags, not from map; matched tags are also added to map so that later clicks
			// keep them.
			if (userInfo.videoTags.contains(holder.tv_type.getText())) {
				holder.tv_type
						.setBackgroundResource(R.drawable.video_type_selector);
				map.put(position, holder.tv_type.getText().toString());
				holder.tv_type.setSelected(true);
				holder.tv_type.isSelected();
				holder.tv_type.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				holder.tv_type
						.setBackgroundResource(R.drawable.video_type_normal);
				holder.tv_type.setSelected(false);
				holder.tv_type.setTextColor(getResources().getColor(
						R.color.color_6A6A6A));
			}
			holder.tv_type.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					textTags = null;
					// The new state is the inverse of the button's current selected state.
					press = !holder.tv_type.isSelected();
					if (press) {
						holder.tv_type.setSelected(true);
						holder.tv_type
								.setBackgroundResource(R.drawable.video_type_selector);
						holder.tv_type.setTextColor(getResources().getColor(
								R.color.white));
						String tag = holder.tv_type.getText().toString();
						map.put(position, tag);
					} else {
						holder.tv_type
								.setBackgroundResource(R.drawable.video_type_normal);
						holder.tv_type.setSelected(false);
						map.remove(position);
						holder.tv_type.setTextColor(getResources().getColor(
								R.color.color_6A6A6A));
					}
					// map.values().toString() gives "[a, b]", and removing the brackets leaves "a,
					// b", which setUserInfo sends as tags.
					textTags = map.values().toString().replace("[", "")
							.replace("]", "");
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches the tag button of each recycled grid cell, so getView skips findViewById on reuse.
	 */
	class ViewHolder{
		Button tv_type;
	}
}
