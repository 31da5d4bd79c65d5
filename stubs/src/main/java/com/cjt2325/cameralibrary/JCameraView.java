// Stand-in for the CJT camera library's JCameraView (a device): a plain preview area whose shutter button reports its frame as the photo taken.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

/**
 * Unlike the library's JCameraView, no camera is opened and nothing is recorded: the preview is a
 * fixed grey label, the save path, media quality and error listener are only stored, and no
 * recording callback ever fires.
 */
public class JCameraView extends FrameLayout {
    /** Feature bit: photos can be taken. */
    private static final int FEATURE_CAPTURE = 0x1;

    private final TextView mPreview;
    private final TextView mCaptureButton;
    private final TextView mLeftButton;
    private final TextView mRightButton;
    private String mSaveVideoPath;
    private int mMediaQuality;
    private int mFeatures = 0x103;
    private boolean mPreviewing;
    private ErrorListener mErrorListener;
    private JCameraListener mJCameraListener;
    private ClickListener mLeftClickListener;
    private ClickListener mRightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (32 * density);

        mPreview = new TextView(context);
        mPreview.setBackgroundColor(Color.parseColor("#37474F"));
        mPreview.setTextColor(Color.WHITE);
        mPreview.setGravity(Gravity.CENTER);
        mPreview.setText("相机预览");
        addView(mPreview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mCaptureButton = button(context, "拍照", Color.WHITE, Color.BLACK);
        LayoutParams captureParams = new LayoutParams((int) (72 * density), (int) (72 * density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        captureParams.bottomMargin = margin;
        addView(mCaptureButton, captureParams);
        mCaptureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });

        mLeftButton = button(context, "返回", Color.TRANSPARENT, Color.WHITE);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        leftParams.bottomMargin = margin;
        leftParams.leftMargin = margin;
        addView(mLeftButton, leftParams);
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) mLeftClickListener.onClick();
            }
        });

        mRightButton = button(context, "更多", Color.TRANSPARENT, Color.WHITE);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        rightParams.bottomMargin = margin;
        rightParams.rightMargin = margin;
        addView(mRightButton, rightParams);
        mRightButton.setVisibility(GONE);
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener != null) mRightClickListener.onClick();
            }
        });
    }

    private static TextView button(Context context, String text, int background, int textColor) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(background);
        button.setTextColor(textColor);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    /**
     * Only the lowest bit is tested: the default 0x103 has it set and shows the capture button, a
     * value without it hides the button, and other bits change nothing.
     */
    public void setFeatures(int features) {
        mFeatures = features;
        mCaptureButton.setVisibility((features & FEATURE_CAPTURE) != 0 ? VISIBLE : GONE);
    }

    public void setMediaQuality(int quality) {
        mMediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mJCameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        mRightClickListener = listener;
        mRightButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /**
     * Here this only enables the capture button; the library's onResume also opens the camera and
     * starts its preview.
     */
    public void onResume() {
        mPreviewing = true;
        mCaptureButton.setEnabled(true);
    }

    public void onPause() {
        mPreviewing = false;
        mCaptureButton.setEnabled(false);
    }

    /** The photo is the preview area's current frame; taken only while the preview runs. */
    private void capture() {
        if (!mPreviewing || mJCameraListener == null) return;
        int width = Math.max(1, mPreview.getWidth());
        int height = Math.max(1, mPreview.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mPreview.draw(new Canvas(bitmap));
        mJCameraListener.captureSuccess(bitmap);
    }
}
