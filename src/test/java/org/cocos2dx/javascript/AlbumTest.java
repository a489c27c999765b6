/*
 * These are Robolectric tests of the album flow. The game's AppActivity.startAlbumSelection starts
 * AlbumActivity, and the test plays the system picker by answering with a content Uri of a
 * generated PNG. For type 2, the test also runs CropImage on the intent AlbumActivity starts and
 * hands its result back. The outcome is read from Engine.scripts(), whose last entry must be a
 * get_img_path call carrying the written JPEG's path.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.topfun.android.cocos2dx.libcropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Native graphics mode makes Bitmap compress and decode real, so the tests can check the written
 * image's size and type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AlbumTest.MediaStoreImages.class)
public class AlbumTest {
    /** Lets MediaStore.Images.Media.getBitmap decode the picked image as Android does; Robolectric's own shadow answers a blank 100x100. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaStoreImages {
    }

    /**
     * Matches a whole success script and captures its path. Example:
     * jsb["__REGFUN__"]["get_img_path"].apply(null,[1,"/d/x.jpg"]); gives /d/x.jpg, since the
     * quoted prefix is literal and the group runs up to the closing "]);.
     */
    private static final Pattern PATH_RESULT = Pattern.compile(Pattern.quote("jsb[\"__REGFUN__\"][\"get_img_path\"].apply(null,[1,\"") + "(.+)\"\\]\\);");

    /** Opens the album as the game does and returns it, waiting for the system picker. */
    private static AlbumActivity openAlbum(int type) {
        AppActivity app = Engine.start();
        // The test expects 1 here and then runs the intent the app started as a real
        // AlbumActivity.
        assertEquals(1, AppActivity.startAlbumSelection(type));
        return Robolectric.buildActivity(AlbumActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The system picker's part: answers with a content Uri of a width x height image. */
    private static void pick(AlbumActivity album, int width, int height) {
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The blank bitmap's pixels don't matter; only its dimensions are checked after scaling or
        // cropping.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // A supplier rather than one stream, so each open of the Uri gets a fresh stream from the
        // start.
        shadowOf(album.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image.toByteArray()));
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The image at the path that get_img_path got. */
    private static BitmapFactory.Options resultImage() {
        List<String> scripts = Engine.scripts();
        Matcher matcher = PATH_RESULT.matcher(scripts.get(scripts.size() - 1));
        assertTrue(scripts.toString(), matcher.matches());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only size and MIME type without loading pixels; the type must
        // be JPEG even though the pick was a PNG.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(matcher.group(1), options);
        assertEquals("image/jpeg", options.outMimeType);
        return options;
    }

    @Test
    public void type1ScalesTheImageIntoTheScreen() {
        AlbumActivity album = openAlbum(1);
        pick(album, 1920, 1080);

        BitmapFactory.Options image = resultImage();
        // A 1920x1080 pick must end inside 960x640 with its width reaching 960. At that 16:9 shape
        // the width is the tighter limit, since 960/1920 = 0.5 against 640/1080 ≈ 0.59.
        assertTrue(image.outWidth <= 960 && image.outHeight <= 640);
        assertEquals(960, image.outWidth);
        assertTrue(album.isFinishing());
    }

    @Test
    public void type2CropsTheImageSquare() {
        AlbumActivity album = openAlbum(2);
        pick(album, 800, 600);

        // Robolectric does not run a started activity by itself, so the test builds CropImage from
        // the crop intent and feeds its result code and intent back to the album.
        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        assertTrue(cropImage.isFinishing());
        shadowOf(album).receiveResult(crop.intent, shadowOf(cropImage).getResultCode(), shadowOf(cropImage).getResultIntent());

        BitmapFactory.Options image = resultImage();
        // Centre-cropping 800x600 to a square gives 600x600, and CropImage would keep 600 without
        // output extras. The 400 therefore comes from the output size that AlbumActivity put in
        // the crop intent.
        assertEquals(400, image.outWidth);
        assertEquals(400, image.outHeight);
    }

    @Test
    public void cropOfAnUnreadableImageIsCancelled() {
        // decodeFile returns null for a missing file, so CropImage cancels before reading any
        // aspect or output extra.
        Intent intent = new Intent().putExtra("image-path", "/nonexistent/photo.jpg");
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropImage).getResultCode());
    }

    @Test
    public void cancelledPickerAnswersZero() {
        AlbumActivity album = openAlbum(1);
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        assertEquals(Engine.call("get_img_path", "0"), Engine.scripts().get(0));
    }

    @Test
    public void type2PickThatCannotBeReadAnswersZeroAndCloses() {
        AlbumActivity album = openAlbum(2);
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        Uri gone = Uri.fromFile(new File("/nonexistent/photo.jpg"));
        // For type 2 a pick that can't be read must not reach CropImage: the game gets 0 and the
        // album closes.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(gone));

        assertEquals(Engine.call("get_img_path", "0"), Engine.scripts().get(0));
        assertTrue(album.isFinishing());
    }

    @Test
    public void storagePermissionAnswerReopensTheAlbumOrTellsTheGame() {
        AppActivity app = Engine.start();
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // sAlbumSelectionType holds the type asked for before the permission prompt, and request
        // code 1 is the one the app treats as the album's storage request.
        AppActivity.sAlbumSelectionType = 2;

        app.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(2, album.getIntExtra("type", 0));

        // Denied: no album opens, and the game is told through onRequestPermissionsAlbumFail with
        // an empty argument.
        app.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Engine.call("onRequestPermissionsAlbumFail", ""), Engine.scripts().get(0));
    }
}
