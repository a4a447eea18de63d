/*
 * A dialog at the bottom of the screen offers taking a photo, choosing one from the gallery, or
 * cancelling, and passes the cropped image's file path to the host activity. Both picture options
 * turn on cropping in one shared CropParams and start the intent CropHelper builds for them.
 * onActivityResult hands every result to CropHelper.handleResult with this fragment as the
 * CropHandler, and the callbacks below report the outcome. The host activity must implement
 * HeadIconPathListener.
 */
package com.syriria.zige.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.syriria.zige.R;
import com.syriria.zige.utils.interceptionicon.CropHandler;
import com.syriria.zige.utils.interceptionicon.CropHelper;
import com.syriria.zige.utils.interceptionicon.CropParams;

public class InterceptionImageDialog extends DialogFragment implements View.OnClickListener, CropHandler {
    public final static String TAG = "InterceptionImageDialog";
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Built once from the activity and reused by both options; getCropParams returns this same
        // object.
        mCropParams = new CropParams(activity);
        // The style takes effect only when set before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.shareDialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_uploadpicture, container);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // 1.0 keeps the dialog window fully opaque.
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        getDialog().show();
        initView(view);
        return view;
    }

    private TextView tv_taking_pictures;
    private TextView tv_photo_album;
    private TextView tv_cannel;

    private void initView(View view) {

        tv_taking_pictures = (TextView) view.findViewById(R.id.tv_taking_pictures);
        tv_taking_pictures.setOnClickListener(this);

        tv_photo_album = (TextView) view.findViewById(R.id.tv_photo_album);
        tv_photo_album.setOnClickListener(this);

        tv_cannel = (TextView) view.findViewById(R.id.tv_cannel);
        tv_cannel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_taking_pictures:
                // Both options set enable and compress on every click, so a value left by an
                // earlier choice does not carry over.
                mCropParams.enable = true;
                mCropParams.compress = false;
                Intent intent = CropHelper.buildCameraIntent(mCropParams);
                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult.
                this.startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
                break;
            case R.id.tv_photo_album:
                mCropParams.enable = true;
                mCropParams.compress = false;
                Intent galleryIntent = CropHelper.buildGalleryIntent(mCropParams);
                this.startActivityForResult(galleryIntent, CropHelper.REQUEST_GALLERY);
                break;
            case R.id.tv_cannel:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Every result, whatever its request code, goes to CropHelper first.
        CropHelper.handleResult(this, requestCode, resultCode, data);
        if (requestCode == 1) {
            Log.e(TAG, "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private CropParams mCropParams;

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d(TAG, "Crop Uri in path: " + uri.getPath());
        // Both options set compress to false, so this branch sends the cropped file's path to the
        // activity. onCompressed only closes the dialog.
        if (!mCropParams.compress) {
            // Throws ClassCastException if the host activity does not implement
            // HeadIconPathListener.
            HeadIconPathListener listener = (HeadIconPathListener) getActivity();
            listener.OnHeadIconPath(uri.getPath());
            getDialog().dismiss();
        }
    }


    @Override
    public void onCompressed(Uri uri) {
        getDialog().dismiss();
    }

    @Override
    public void onCancel() {
        Toast.makeText(getActivity(), "取消拍照", Toast.LENGTH_LONG).show();
        getDialog().dismiss();
    }

    @Override
    public void onFailed(String message) {
        Toast.makeText(getActivity(), "拍照失败: " + message, Toast.LENGTH_LONG).show();
        getDialog().dismiss();
    }

    public interface HeadIconPathListener {
        void OnHeadIconPath(String path);
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
