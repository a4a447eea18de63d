package com.syriria.zige.activity.videoplay;

import com.syriria.zige.activity.BaseActivity;

// SKELETON: to be written
public class PlayerAvtivity extends BaseActivity {
}
