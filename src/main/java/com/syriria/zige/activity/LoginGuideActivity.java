package com.syriria.zige.activity;

import com.syriria.zige.activity.BaseActivity;

// SKELETON: to be written
public class LoginGuideActivity extends BaseActivity {
}
