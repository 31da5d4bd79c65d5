// Stand-in for XPopup (the app's modified copy): the builder of the full-screen image viewer popups.
package com.lxj.xpopup;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnRelaseAndDeleteListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** One image, opened from srcView. */
        public ImageViewerPopupView asImageViewer(ImageView srcView, Object url, XPopupImageLoader imageLoader) {
            return new ImageViewerPopupView(context, srcView, new ArrayList<Object>(Collections.singletonList(url)),
                    0, null, imageLoader, null, false);
        }

        /** Several images from position on, with buttons to replace or delete the one shown. */
        public ImageViewerPopupView asImageViewerReplase(ImageView srcView, int position, List<?> urls,
                                                         OnSrcViewUpdateListener srcViewUpdateListener,
                                                         XPopupImageLoader imageLoader,
                                                         OnRelaseAndDeleteListener relaseAndDeleteListener) {
            return new ImageViewerPopupView(context, srcView, new ArrayList<Object>(urls), position,
                    srcViewUpdateListener, imageLoader, relaseAndDeleteListener, true);
        }

        /** Several images of a friend-circle post from position on, for viewing only. */
        public ImageViewerPopupView asImageViewerFriend(ImageView srcView, int position, List<?> urls,
                                                        OnSrcViewUpdateListener srcViewUpdateListener,
                                                        XPopupImageLoader imageLoader,
                                                        OnRelaseAndDeleteListener relaseAndDeleteListener) {
            return new ImageViewerPopupView(context, srcView, new ArrayList<Object>(urls), position,
                    srcViewUpdateListener, imageLoader, relaseAndDeleteListener, false);
        }
    }
}
