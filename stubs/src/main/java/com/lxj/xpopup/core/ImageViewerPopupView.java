// Stand-in for XPopup's ImageViewerPopupView: a full-screen pager of images with a page count and a save button, closed by a tap or Back.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnRelaseAndDeleteListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class ImageViewerPopupView {
    private final Context context;
    private final List<Object> urls;
    private final OnSrcViewUpdateListener srcViewUpdateListener;
    private final XPopupImageLoader imageLoader;
    private final OnRelaseAndDeleteListener relaseAndDeleteListener;
    private final boolean editable;
    private ImageView srcView;
    private int position;
    private Dialog dialog;
    private ViewPager pager;
    private TextView countView;

    public ImageViewerPopupView(Context context, ImageView srcView, List<Object> urls, int position,
                                OnSrcViewUpdateListener srcViewUpdateListener, XPopupImageLoader imageLoader,
                                OnRelaseAndDeleteListener relaseAndDeleteListener, boolean editable) {
        this.context = context;
        this.srcView = srcView;
        this.urls = urls;
        this.position = Math.max(0, Math.min(position, urls.size() - 1));
        this.srcViewUpdateListener = srcViewUpdateListener;
        this.imageLoader = imageLoader;
        this.relaseAndDeleteListener = relaseAndDeleteListener;
        this.editable = editable;
    }

    /** The image view in the calling screen that shows the current page's image. */
    public void updateSrcView(ImageView srcView) {
        this.srcView = srcView;
    }

    public ImageViewerPopupView show() {
        if (dialog != null || urls.isEmpty()) return this;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        pager = new ViewPager(context);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                position = page;
                updateCount();
                if (srcViewUpdateListener != null) srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, page);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        bar.setPadding(padding, padding, padding, padding);
        countView = label("");
        bar.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView save = label("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrent();
            }
        });
        bar.addView(save);
        if (editable) {
            TextView replace = label("替换");
            replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relaseAndDeleteListener != null) relaseAndDeleteListener.replase(position);
                }
            });
            bar.addView(replace);
            TextView delete = label("删除");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
            bar.addView(delete);
        }
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateCount();

        dialog.setContentView(root);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                dialog = null;
            }
        });
        dialog.show();
        pager.post(new Runnable() {
            @Override
            public void run() {
                toSrcView(pager);
                pager.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(250).start();
            }
        });
        return this;
    }

    /** Shrinks the pager back onto the source view of the current page, then closes. */
    public void dismiss() {
        if (dialog == null) return;
        final Dialog closing = dialog;
        if (srcView == null || pager.getWidth() == 0) {
            closing.dismiss();
            return;
        }
        float[] target = srcBounds(pager);
        pager.animate().scaleX(target[0]).scaleY(target[1]).translationX(target[2]).translationY(target[3])
                .setDuration(250).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closing.dismiss();
                    }
                }).start();
    }

    private void toSrcView(View view) {
        if (srcView == null || view.getWidth() == 0) return;
        float[] target = srcBounds(view);
        view.setScaleX(target[0]);
        view.setScaleY(target[1]);
        view.setTranslationX(target[2]);
        view.setTranslationY(target[3]);
    }

    /** Scale x, scale y, translation x, translation y that lay view over srcView on the screen. */
    private float[] srcBounds(View view) {
        int[] src = new int[2];
        int[] own = new int[2];
        srcView.getLocationOnScreen(src);
        view.getLocationOnScreen(own);
        float scaleX = Math.max(srcView.getWidth(), 1) / (float) view.getWidth();
        float scaleY = Math.max(srcView.getHeight(), 1) / (float) view.getHeight();
        float dx = src[0] + srcView.getWidth() / 2f - (own[0] + view.getWidth() / 2f);
        float dy = src[1] + srcView.getHeight() / 2f - (own[1] + view.getHeight() / 2f);
        return new float[]{scaleX, scaleY, dx, dy};
    }

    private void deleteCurrent() {
        int deleted = position;
        urls.remove(deleted);
        if (relaseAndDeleteListener != null) relaseAndDeleteListener.delete(deleted);
        if (urls.isEmpty()) {
            dismiss();
            return;
        }
        position = Math.min(deleted, urls.size() - 1);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(position, false);
        updateCount();
    }

    /** Fetches the shown image through the app's loader, off the main thread, into the gallery. */
    private void saveCurrent() {
        final Object url = urls.get(position);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                File file = imageLoader == null ? null : imageLoader.getImageFile(context, url);
                if (file != null) {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    try {
                        dir.mkdirs();
                        Files.copy(file.toPath(), new File(dir, "xpopup_" + System.currentTimeMillis() + ".jpg").toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                        saved = true;
                    } catch (IOException ignored) {
                    }
                }
                final boolean done = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, done ? "已保存到相册！" : "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    private void updateCount() {
        countView.setText(urls.size() > 1 ? (position + 1) + "/" + urls.size() : "");
    }

    private TextView label(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(dp(12), dp(6), dp(12), dp(6));
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int page) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) imageLoader.loadImage(page, urls.get(page), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
