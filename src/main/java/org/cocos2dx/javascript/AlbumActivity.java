/*
 * Lets script code pick an image from the gallery, saves it into the single temp file mFileTemp,
 * and reports the outcome through callJS under the name get_img_path. onCreate chooses where the
 * temp file lives, reads the "type" extra and opens the picker at once. With type 1,
 * compressBitmap scales the picked image and rewrites it as JPEG. With any other type, the raw
 * bytes are copied into mFileTemp and CropImage edits that file by path. Every handled outcome
 * finishes the activity and then sends either "0" or 1 followed by the quoted temp path.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.topfun.android.cocos2dx.libcropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AlbumActivity extends Activity {
    public final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request codes passed to startActivityForResult. onActivityResult branches on the picker and
     * crop codes.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_CROPED_WITH_DATA = 3024;
    private static final String CallBackName = "get_img_path";
    /**
     * A value of 1 selects scale-and-compress after picking. Any other value, including the
     * default 2, selects the crop flow.
     */
    private int m_callPhotoType = 2;
    private int RESULT_SUCCESS = 0;
    private int RESULT_CANCEL = 1;
    private int RESULT_ERROR = 2;
    /**
     * The one output file for both flows: compressBitmap writes it, the crop flow copies into it
     * and CropImage works on it, and its path is what the success callback reports. Because the
     * name is fixed, each run overwrites the previous image.
     */
    private File mFileTemp;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("AlbumActivity", "ActivityResult onCreate ");
        super.onCreate(savedInstanceState);

        // Above API 28 the file goes in the app-specific external Pictures directory of the
        // activity returned by PermissionUtil. Older versions use the shared external storage root
        // when it is mounted, and the internal files directory otherwise.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            Activity activity =  PermissionUtil.getInstance().getAppActivity();
            mFileTemp = new File(activity.getExternalFilesDir(
                    android.os.Environment.DIRECTORY_PICTURES), TEMP_PHOTO_FILE_NAME);
            Log.d("AlbumActivity","getExternalFilesDir mFileTemp= " + mFileTemp);
        }else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE_NAME);
            Log.d("AlbumActivity","getExternalStorageState mFileTemp= " + mFileTemp);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
            Log.d("AlbumActivity","no getExternalStorageState mFileTemp= " + mFileTemp);
        }

        Intent i = getIntent();
        // A missing extra falls back to 2, which selects the crop flow.
        m_callPhotoType = i.getIntExtra("type", 2);
        Log.d("AlbumActivity", "m_callPhotoType = " + m_callPhotoType);
        // The activity shows no UI of its own. The picker result comes back under
        // PHOTO_PICKED_WITH_DATA.
        doPickPhotoFromGallery();
    }

    /**
     * Builds a camera-capture intent that asks the camera app to write its photo to f through a
     * file Uri.
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(f));
        return intent;
    }

    protected void doPickPhotoFromGallery() {
        try {
            Log.d("AlbumActivity", "ActivityResult doPickPhotoFromGallery ");
            // Launch picker to choose a photo
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            // If starting the picker throws, only this toast is shown. The activity stays open and
            // no callback is sent.
            Toast.makeText(this, "沒有發現照片", Toast.LENGTH_LONG).show();
            Log.d("AlbumActivity",
                    "ActivityResult doPickPhotoFromGallery caught exception");

        }
    }

    /**
     * Builds an intent for the system crop action that asks for a 1:1 crop scaled to 70 by 70
     * pixels, returned as data in the result rather than as a file.
     */
    public static Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 70);
        intent.putExtra("outputY", 70);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the
     * caller's try-with-resources closes both.
     */
    public void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private void startCropImage() {
        Log.i("AlbumActivity", "startCropImage");
        // CropImage gets the temp file's path and is asked for a square 400 by 400 result. Its
        // answer returns under PHOTO_CROPED_WITH_DATA.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);

        startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // super.onActivityResult is reached only for other request codes, after the crop screen is
        // launched, or after an exception caught at the end. Every other path returns right after
        // its callback.
        Log.d("AlbumActivity", "ActivityResult requestCode " + requestCode+ " resultCode "+resultCode);
        try {

            if (requestCode == PHOTO_PICKED_WITH_DATA) {
                Log.e("onActivityResult", "PHOTO_PICKED_WITH_DATA");
                // Anything other than RESULT_OK with a content Uri counts as a failure.
                if (resultCode == RESULT_CANCELED) {
                    Log.e("onActivityResult", "ActivityResult resultCode cancel");
                    finish();
                    PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");
                    return;
                } else if (resultCode != RESULT_OK || data == null|| data.getData() == null) {
                    Log.e("onActivityResult", "ActivityResult resultCode error");
                    finish();
                    PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");
                    return;
                } else {
                    // Type 1 loads the full bitmap from the content Uri, fits it within 960 by 640
                    // and saves it as JPEG. A null bitmap, a failed write or any exception reports
                    // "0".
                    if (m_callPhotoType == 1) {

                        try {
                            Uri _uri = data.getData();

                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), _uri);

                            if (bitmap != null && compressBitmap(bitmap, 960, 640)) {
                                Log.d("AlbumActivity",
                                        "decodeFile  from file success");
                                finish();
                                // The success payload is 1, a comma, then the temp path in double
                                // quotes, for example 1,"<path>".
                                PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "1,\"" + mFileTemp.getPath()+ "\"");
                            } else {
                                Log.d("AlbumActivity","decodeFile  from file faild");
                                finish();
                                PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");
                            }
                        } catch (Exception e) {
                            Log.d("AlbumActivity","catch decodeFile  from file faild");
                            finish();
                            PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");
                        }
                        // Returning here keeps type 1 from falling through to
                        // super.onActivityResult.
                        return;

                    } else {
                        Log.e("onActivityResult", "m_callPhotoType == 2");

                        // Copies the raw picked bytes into mFileTemp so CropImage can read them by
                        // file path. If opening or copying throws, the pick counts as a failure.
                        try (InputStream input = getContentResolver().openInputStream(data.getData());
                             FileOutputStream output = new FileOutputStream(mFileTemp)) {
                            copyStream(input, output);
                        } catch (Exception e) {
                            Log.d("AlbumActivity", "copy picked image faild " + e);
                            finish();
                            PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");
                            return;
                        }
                        // The flow resumes in the PHOTO_CROPED_WITH_DATA branch once CropImage
                        // finishes.
                        startCropImage();
                    }

                }
            } else if (requestCode == PHOTO_CROPED_WITH_DATA) {
                // A cancelled crop, or any other non-OK result or missing data, reports "0".
                if (resultCode == RESULT_CANCELED) {
                    Log.e("onActivityResult", "ActivityResult resultCode cancel");
                    finish();
                    PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");
                    return;
                } else if (resultCode != RESULT_OK || data == null) {
                    Log.e("onActivityResult",
                            "ActivityResult PHOTO_CROPED_WITH_DATA error");
                    finish();
                    PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");
                    return;
                } else {
                    // The returned image-path is only checked for presence. The file decoded and
                    // reported is always mFileTemp, the path CropImage was given.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        Log.d("AlbumActivity", "get path from data faild");
                        finish();
                        PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");

                        return;
                    }

                    // Decoding confirms that the cropped file is a readable image before success
                    // is reported.
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    Log.d("AlbumActivity", "AlbumActivity get path : "+ mFileTemp.getPath());
                    if (bitmap != null) {
                        ByteBuffer buf = ByteBuffer.wrap(new byte[(bitmap.getWidth()
                                * bitmap.getHeight() * 4)]);
                        buf.order(ByteOrder.nativeOrder());
                        bitmap.copyPixelsToBuffer(buf);

                        finish();
                        PermissionUtil.getInstance().getAppActivity().callJS(CallBackName,"1,\"" + mFileTemp.getPath()+ "\"");
                    } else {
                        Log.d("AlbumActivity", "decodeFile  from file faild");
                        finish();
                        PermissionUtil.getInstance().getAppActivity().callJS(CallBackName, "0");
                    }
                    return;

                }
            }
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is an Error rather than an Exception, so it needs its own
            // catch. Both catches only log: no finish and no callback.
            Log.d("AlbumActivity","onActivityResult UnsatisfiedLinkError" + e.toString());
        } catch (Exception e) {
            Log.d("AlbumActivity", "onActivityResult exception"+ e.toString());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the divisor that brings the image within the limits, where 1.0 means no scaling. A
     * landscape or square image is judged only by its width against imageWidthMax, and a portrait
     * one only by its height against imageHeightMax. For example, 1920x1080 with limits 960x640
     * gives 2.0, 1080x1920 gives 3.0, and 900x900 gives 1.0 even though 900 exceeds 640.
     */
    public double getRatioSize(int bitWidth, int bitHeight, int imageWidthMax, int imageHeightMax) {

        double ratio = 1.0;
        if (bitWidth >= bitHeight && bitWidth > imageWidthMax) {
            // 僅壓寬
            ratio = (double) bitWidth / imageWidthMax;
        } else if (bitWidth < bitHeight && bitHeight > imageHeightMax) {
            // 僅壓高
            ratio = (double) bitHeight / imageHeightMax;
        }

        // 設定最小顯示比例
        if (ratio <= 0.0) {
            // Reached only when a limit is negative; the image then keeps its size.
            ratio = 1.0;
        }

        return ratio;
    }

    public boolean compressBitmap(Bitmap bitmap, int imageWidthMax,int imageHeightMax) {
        double ratioSize = getRatioSize(bitmap.getWidth(), bitmap.getHeight(), imageWidthMax, imageHeightMax);
        // The casts truncate toward zero. 1920x1080 with ratio 2.0 becomes 960x540, and 1080x1920
        // with ratio 3.0 becomes 360x640.
        int newWidth = (int) (bitmap.getWidth() / ratioSize);
        int newHeight = (int) (bitmap.getHeight() / ratioSize);
        Bitmap adjBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(adjBitmap);
        Rect dstRect = new Rect(0, 0, newWidth, newHeight);
        // A null source rect draws the whole bitmap stretched into dstRect, which is what performs
        // the scaling.
        canvas.drawBitmap(bitmap, null, dstRect, null);
        Log.d("AlbumHelper", "compressBitmap ratio:" + ratioSize + ",newWidth:" + newWidth + ",newHeight:" + newHeight);

        ByteBuffer buf = ByteBuffer.wrap(new byte[(adjBitmap.getWidth() * adjBitmap.getHeight() * 4)]);
        buf.order(ByteOrder.nativeOrder());
        adjBitmap.copyPixelsToBuffer(buf);
        boolean ret = false;
        try {
            FileOutputStream out = new FileOutputStream(mFileTemp);
            // Writes JPEG at quality 70 over mFileTemp. true is returned only when compress and
            // close finish without an exception.
            adjBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
            ret = true;

        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        // Frees only the scaled copy. The source bitmap passed in is left to the caller.
        if (!adjBitmap.isRecycled())
            adjBitmap.recycle();

        return ret;
    }
}
