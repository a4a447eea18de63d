/*
 * Shows the text from the "message" extra, then closes itself after 1.5 seconds, on any touch, or
 * on the back key. Each of these paths ends in exit, which plays the R.anim.error_msg_out
 * animation.
 */
package com.syriria.zige.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syriria.zige.R;

public class ErrorMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_message);

        // The launching intent must carry extras, because getExtras returns null when there are
        // none.
        String message = getIntent().getExtras().getString("message");

        TextView tvMsg = (TextView)findViewById(R.id.tv_prompt_content);
        tvMsg.setText(message);

        // The what value 1 is never checked; any message sent to mHandler calls exit.
        mHandler.sendEmptyMessageDelayed(1, 1500);
    }

    /**
     * The transition call comes after finish so that the animation replaces the default close
     * animation.
     */
    private void exit() {
        finish();
        overridePendingTransition(0, R.anim.error_msg_out);

    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            exit();
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        exit();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
