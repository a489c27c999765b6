package com.topfun.android.cocos2dx.libcropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at the "image-path" extra to its centred part of aspect aspectX:aspectY, scales
 * that to outputX x outputY and writes it back to the same path as JPEG. Answers RESULT_OK with
 * "image-path", or RESULT_CANCELED when the image can't be read or written.
 */
public class CropImage extends Activity {
    private static final String TAG = "CropImage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("image-path");
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            Log.e(TAG, "can't read " + path);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        int width = source.getWidth();
        int height = source.getHeight();
        // the largest centred rectangle of the given aspect
        if ((long) width * aspectY > (long) height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;

        int outputX = intent.getIntExtra("outputX", width);
        int outputY = intent.getIntExtra("outputY", height);
        Bitmap cropped = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, new Rect(left, top, left + width, top + height),
                new Rect(0, 0, outputX, outputY), null);
        source.recycle();

        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        } catch (IOException e) {
            Log.e(TAG, "can't write " + path + ": " + e);
            setResult(RESULT_CANCELED);
        }
        cropped.recycle();
        finish();
    }
}
