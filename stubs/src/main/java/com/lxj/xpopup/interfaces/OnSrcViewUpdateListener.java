// Stand-in for XPopup's OnSrcViewUpdateListener: asks the app for the source image view of the page now shown.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
