/*
 * Signs in, taps the home tab's QR entry and checks the name and store texts on the screen it
 * starts. It then waits for the QR bitmap, checks that the card sits inside the root below the
 * title bar, taps save and polls for the image file. The helpers (signInToMain, click, startNext,
 * waitFor) come from AppCase; startNext takes the activity that the previous screen started.
 */
package com.dravabex.seller.qr_code;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My QR code from the home tab: the guide's card with the QR of the backend's link, saved to the gallery. */
public class MyQrCodeTest extends AppCase {

    @Test
    public void qrCardShowsTheGuideAndIsSaved() {
        FragmentActivity main = signInToMain();
        click(main, R.id.mHomeCodeCL);
        MyQrCodeActivity qr = startNext(main, MyQrCodeActivity.class);
        assertEquals(Arrays.asList("林晓", "星河服饰·滨江店"), Arrays.asList(((TextView) qr.findViewById(R.id.tvName)).getText().toString(),
                ((TextView) qr.findViewById(R.id.tvStore)).getText().toString()));
        ImageView code = qr.findViewById(R.id.ivQrCode);
        // The bitmap is set some time after the texts, so the layout checks and the save wait
        // until the image view holds a BitmapDrawable.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        // The card lies on the screen, below the title bar.
        View card = qr.findViewById(R.id.llCard);
        assertTrue(card.getTop() >= qr.findViewById(R.id.titleBar).getBottom());
        assertTrue(card.getHeight() > 0 && card.getBottom() <= qr.findViewById(R.id.rlRoot).getHeight());

        click(qr, R.id.tvSaveQr);
        // The file name is fixed, and the write completes after the click returns, so the test
        // polls until the file exists and has at least one byte.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "101-1-11.jpg");
        waitFor(() -> saved.isFile() && saved.length() > 0);
    }
}
