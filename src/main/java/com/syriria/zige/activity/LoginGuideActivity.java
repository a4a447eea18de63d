/*
 * Entry screen with two buttons: a click starts either the login or the registration activity, and
 * both use the same left-to-right transition.
 */
package com.syriria.zige.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.syriria.zige.R;

/**
 * 登录引导界面：选择登录或注册
 */
public class LoginGuideActivity extends BaseActivity implements View.OnClickListener {

    private Button login_btn; // 登录
    private Button zhuce_btn; // 注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        login_btn = (Button) serchViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        zhuce_btn = (Button) serchViewById(R.id.zhuce_btn);
        zhuce_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons use this activity as their listener, so the clicked view's id picks the
        // target screen; any other id is ignored.
        switch (v.getId()) {
        case R.id.login_btn: // 去登录
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            break;
        case R.id.zhuce_btn: // 去注册
            startActivity(new Intent(this, RegisteredActivity.class));
            overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
            break;
        default:
            break;
        }
    }
}
