package com.dravabex.seller.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.DeviceAlbum;
import com.dravabex.seller.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar picker (the intent that ImageSelectActivity.start builds for personal info and a
 * customer's detail): a picture of the album, cropped by the system's crop screen, goes back.
 */
public class ImageSelectTest extends AppCase {

    @Test
    public void pictureFromTheAlbumIsCroppedAndReturned() throws Exception {
        DeviceAlbum.put("IMG_0001.jpg", "IMG_0002.jpg");
        signInToMain();
        Activity picker = start(new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class));
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // The camera tile, then the album's pictures.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        layOut(grid).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_image).performClick();
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().getPath().endsWith("/IMG_0002.jpg"));
        // The crop screen writes the square picture where it was asked to.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(out.getParentFile().isDirectory() || out.getParentFile().mkdirs());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(new byte[]{1, 2, 3});
        }
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        assertEquals(out.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra(ImageSelectActivity.KEY_PHOTO_PATH));
    }
}
