/*
 * A dialog at the bottom of the screen lets the user pick a province and then one of its cities,
 * and reports "province-city" to the host activity. onCreateView sets up the window, wires the
 * buttons and starts a background thread that loads the provinces. The handler then fills the
 * province spinner on the main thread. Each province selection starts another thread that loads
 * that province's cities and posts QUREY_CITY, and the handler refills the one city adapter. The
 * host activity must implement CitySelectDialogListener, because the OK button casts it.
 */
package com.syriria.zige.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.db.ProviceCityDao;
import com.syriria.zige.pojo.Place;

import java.util.ArrayList;
import java.util.List;

public class CitySelectDialog extends DialogFragment {
    private View view;
    //选择省份
    private Spinner sp_province;
    /**
     * Rebuilt every time the provinces load.
     */
    private ArrayAdapter<String> provincesAdapter;
    //选择城市
    private Spinner sp_city;
    private ArrayAdapter<String> citysAdapter;

    private TextView tv_prompt_title;
    private TextView tv_prompt_content;
    private Button btn_ok;
    private Button btn_canner_cf;

    /**
     * provinces and citys are assigned on worker threads and read by the handler on the main
     * thread once the matching message arrives.
     */
    private List<Place> provinces;
    private List<String> provinceNames = new ArrayList<>();
    private List<Place> citys;
    /**
     * The city adapter holds this same list object, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<String> citynames = new ArrayList<>();

    String province;
    String city;
    /**
     * Province "A" and city "B" give "A-B".
     */
    String myAddress;

    private ProviceCityDao dao;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO exists before onCreateView starts any query.
        dao = new ProviceCityDao(getActivity());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_select_city, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        getDialog().show();
        getDialog().setCanceledOnTouchOutside(true);
        // DialogFragment sets the dialog cancelable again once its activity is created, so Back
        // and a touch outside both still close it.
        getDialog().setCancelable(false);
        // The OK handler reads spinners that findView assigns next. This order works because
        // clicks come only after both methods have run.
        initView();
        findView();
        return view;
    }

    private void initView() {
        tv_prompt_content = (TextView) view.findViewById(R.id.tv_prompt_content);
        tv_prompt_content.setText("选择所在城市");

        btn_ok = (Button) view.findViewById(R.id.btn_ok_cf);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getSelectedItem is null until the adapter has loaded data (or for a province
                // without cities), so OK does nothing until both spinners have an item.
                if (sp_province.getSelectedItem() == null || sp_city.getSelectedItem() == null)
                    return;
                province = sp_province.getSelectedItem().toString();
                city = sp_city.getSelectedItem().toString();
                myAddress = province + "-" + city;

                // Throws ClassCastException if the host activity does not implement the listener.
                CitySelectDialogListener listener = (CitySelectDialogListener) getActivity();
                listener.OnCitySelectDialogListenerInputComplete(myAddress);
                getDialog().dismiss();

            }
        });

        btn_canner_cf = (Button) view.findViewById(R.id.btn_canner_cf);
        btn_canner_cf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    /**
     * 初始化View
     */
    private void findView() {
        sp_province = (Spinner) view.findViewById(R.id.sp_myprovince);
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Empties the previous province's cities. The new list replaces citys when the
                // worker thread finishes.
                if (citys != null) {
                    citys.clear();
                }

                // 省份编号从1开始
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Turns the spinner position into an _id by adding 1: the third row,
                        // position 2, queries Province_id "3". This holds only while provinces
                        // come back in _id order with no gaps.
                        citys = dao.qureyAllCityByProvice(String.valueOf(position + 1));
                        // Sent after citys is assigned, so the handler reads the new list.
                        handler.sendEmptyMessage(QUREY_CITY);
                    }
                }.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sp_city = (Spinner) view.findViewById(R.id.sp_mycity);
        sp_city.setPrompt("市");
        // Setting the province adapter selects its first row, which fires onItemSelected and so
        // loads the first city list.
        setProvinceSpinner();
    }

    /**
     * Implemented by the host activity, which receives the chosen "province-city" text.
     */
    public interface CitySelectDialogListener {
        void OnCitySelectDialogListenerInputComplete(String myAddress);
    }

    /**
     * Values of msg.what, telling the handler which list has just loaded.
     */
    private final int QUREY_PROVINCE = 0;
    private final int QUREY_CITY = 1;
    /**
     * The Handler is tied to the thread that creates the fragment. A result that arrives after the
     * dialog has gone (getActivity is null then) is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null)
                return;
            switch (msg.what) {
                case QUREY_PROVINCE:
                    provinceNames.clear();
                    for (Place province : provinces) {
                        provinceNames.add(province.name);
                    }
                    // A new adapter replaces the old one. Its first row becomes selected, which
                    // starts that province's city query.
                    provincesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, provinceNames);
                    provincesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_province.setAdapter(provincesAdapter);
                    break;
                case QUREY_CITY:
                    citynames.clear();
                    for (Place city : citys) {
                        citynames.add(city.name);
                    }
                    // The city adapter is created once, bound to citynames; later loads only
                    // refill the list and notify.
                    if (citysAdapter == null) {
                        citysAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, citynames);
                        citysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_city.setAdapter(citysAdapter);
                    }
                    citysAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };


    private void setProvinceSpinner() {

        // Runs the query off the main thread and posts QUREY_PROVINCE so the views change on the
        // thread that owns them.
        new Thread() {
            public void run() {
                super.run();
                provinces = dao.qureyAllProvice();
                handler.sendEmptyMessage(QUREY_PROVINCE);
            }
        }.start();
    }
}
