// Stand-in for the CJT camera library's ErrorListener: the camera or the microphone could not be used.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
