/*
 * Defines a callback that reports either a downloaded file or a failure.
 */
package com.dravabex.common.base;

import java.io.File;

public class CImageLoadUtils {

    public interface ImagesDownloadListener {
        void onSuccess(File resource);
        void onFail(Exception e);
    }

}
