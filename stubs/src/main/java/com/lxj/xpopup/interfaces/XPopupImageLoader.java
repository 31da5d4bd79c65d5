// Stand-in for XPopup's XPopupImageLoader: the app's way to load an image into the viewer and to fetch it as a file.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object url, ImageView imageView);

    File getImageFile(Context context, Object uri);
}
