/*
 * Draws a QR code for a text into a bitmap with ZXing, optionally stamping a logo in the middle.
 * The encoder returns a module matrix. That matrix is turned into black and white pixels row by
 * row and copied into an ARGB bitmap in one setPixels call.
 */
package com.dravabex.seller.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public final class QRCodeUtil {

    private QRCodeUtil() {
    }

    /**
     * 生成二维码图片，logo 不为 null 时画在中间（占边长的 1/5）
     *
     * @return 内容为空或者生成失败时为 null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, Bitmap logo) {
        // Empty content or a non-positive size returns null before any encoding.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 中间盖上 logo 时需要最高的容错率
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // Leaves a quiet zone one module wide around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major layout: pixel (x, y) sits at y * width + x, matching the stride passed to
        // setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            // The logo box is a fifth of each side and centered; for example, 500 x 500 gives a
            // 100 x 100 box starting at (200, 200).
            int logoWidth = width / 5;
            int logoHeight = height / 5;
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            Canvas canvas = new Canvas(bitmap);
            // A null source rect draws the whole logo scaled into the box, stretching it if its
            // aspect ratio differs.
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
