package com.syriria.zige.bj_vr;

import com.syriria.zige.activity.BaseActivity;

// SKELETON: to be written
public class BJVrPlayDetailActivity extends BaseActivity {
}
