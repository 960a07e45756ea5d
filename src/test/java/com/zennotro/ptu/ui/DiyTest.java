/*
 * Tests the DIY tab: the storage permission, turning chosen gallery pictures into a GIF, turning a
 * picked or recorded video into frames, and cropping a picked or taken picture. picture inserts
 * rows through the content resolver so that the app's own gallery query finds them, and a rising
 * DATE_MODIFIED fixes their order. answer replies to the requests for results that the home screen
 * starts. The GIF that is built is read back with ImageIO to check its frame count, colours and
 * delay.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.custom.ShareEmojiDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

public class DiyTest extends RobolectricBase {
    private HomeActivity home;

    /** Opens the DIY tab and clicks one of its entries. */
    private void clickDiy(int entry) {
        // A fresh home screen is built on each call, and the field keeps it for the permission and
        // result checks that follow.
        home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.main_rb_diy).performClick();
        idle();
        home.findViewById(entry).performClick();
        idle();
    }

    private void choose(int option) {
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    @Test
    public void aRefusedPermissionOpensNothing() {
        clickDiy(R.id.iv_pic_gif);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Both storage permissions are answered as denied.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        // Robolectric records the permission request as a started activity, so that is taken
        // first; after it, nothing else was started.
        assertTrue(shadowOf(home).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void chosenPicturesBecomeAGifOfThoseFramesInOrder() throws Exception {
        grantStorage();
        // The green picture is a PNG registered as image/jpeg. Four pictures are added, but the
        // grid waits for three, so the GIF is not offered.
        String yellow = picture("e_yellow.png", "image/png"), green = picture("e_green.png", "image/jpeg");
        picture("e_blink.gif", "image/gif");
        String sky = picture("t_sky.png", "image/png");
        clickDiy(R.id.iv_pic_gif);
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getChildCount() == 3);
        select.findViewById(R.id.pub_title_menu).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // Traced with newest first, the grid is sky, green, yellow. The clicks turn sky on and
        // yellow on, then sky off and on again, which leaves yellow before sky.
        for (int item : new int[]{0, 2, 0, 0}) grid.getChildAt(item).performClick();
        assertEquals(Arrays.asList(yellow, sky), select.selectedImage);
        assertEquals(2, ((RecyclerView) select.findViewById(R.id.rv_selected)).getAdapter().getItemCount());
        select.findViewById(R.id.pub_title_menu).performClick();

        ImageParseActivity parse = Robolectric.buildActivity(ImageParseActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        // The parse screen swaps the chosen paths for resized copies. The wait ends when the first
        // path changes, and both copies must then have the same size.
        idleUntil(() -> !parse.imagePaths.get(0).equals(yellow));
        BitmapFactory.Options first = bounds(parse.imagePaths.get(0)), second = bounds(parse.imagePaths.get(1));
        assertEquals(first.outWidth + "x" + first.outHeight, second.outWidth + "x" + second.outHeight);
        TabLayout speeds = parse.findViewById(R.id.tb_layout);
        // Tabs 1, 2, 0 and 1 give intervals of 200, 100, 300 and 200 ms; going back to tab 1
        // checks that every select sets the interval.
        int[] expected = {200, 100, 300, 200};
        int[] tabs = {1, 2, 0, 1};
        for (int i = 0; i < tabs.length; i++) {
            speeds.getTabAt(tabs[i]).select();
            assertEquals(expected[i], parse.interval);
        }
        View play = parse.findViewById(R.id.iv_start_video);
        // At 200 ms per frame, two frames finish within the second, so the play button must be
        // visible again by then.
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, play.getVisibility());

        parse.findViewById(R.id.pub_title_menu).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        assertEquals("图片转gif成功", ShadowToast.getTextOfLatestToast());
        File gif = Arrays.stream(AppFileConfig.getCacheFile().listFiles((d, n) -> n.endsWith(".gif"))).findFirst().get();
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        assertEquals(2, reader.getNumImages(true));
        // The centre pixel of each frame has high red and low blue for yellow, and the reverse for
        // sky, which proves both content and order.
        int yellowish = reader.read(0).getRGB(32, 32), bluish = reader.read(1).getRGB(32, 32);
        assertTrue((yellowish >> 16 & 0xff) > 200 && (yellowish & 0xff) < 150);
        assertTrue((bluish & 0xff) > 200 && (bluish >> 16 & 0xff) < 150);
        IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0"))
                .getElementsByTagName("GraphicControlExtension").item(0);
        // GIF delays are counted in hundredths of a second, so 20 is the 200 ms interval that was
        // chosen last.
        assertEquals("20", control.getAttribute("delayTime"));
    }

    @Test
    public void theGalleryCursorIsClosedOnceRead() {
        // Every media query gets this one empty cursor, so the test sees only whether the activity
        // closes what it read.
        MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return gallery; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        grantStorage();
        Robolectric.setupActivity(ImageSelectActivity.class);
        assertTrue(gallery.isClosed());
    }

    private static int added;

    /** Adds a picture to the gallery, newer than the ones before; returns its path there. */
    private static String picture(String name, String type) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, type);
        // Each call gets a larger DATE_MODIFIED, which makes the later picture the newer one.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, ++added);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The DATA path of the inserted row is read back, and the picture is copied there so that
        // the path the gallery reports holds a real file.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            Path path = Paths.get(c.getString(0));
            Files.createDirectories(path.getParent());
            return Files.copy(Paths.get("stubs/data/img", name), path).toString();
        }
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the width and height are decoded, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    @Test
    public void aPickedOrRecordedVideoBecomesFramesForTheGif() throws Exception {
        grantStorage();
        clickDiy(R.id.iv_shipin_gif);
        choose(R.id.ll_select);
        Uri video = Uri.fromFile(new File(AppFileConfig.getCacheFile(), "clip.mp4"));
        // answer returns the pick request, which must target the video store; the chosen URI is
        // then handed unchanged to the parse screen.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, answer(home, new Intent().setData(video)).intent.getData());
        Intent parse = shadowOf(home).getNextStartedActivity();
        assertEquals(video, parse.getData());

        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), video);
        // The duration is 600 ms and frames are added at 0, 200 and 400 ms (given in
        // microseconds), which makes the three paths passed on to the image screen.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "600");
        Bitmap frame = BitmapFactory.decodeFile(cachedCopy("e_green.png"));
        for (long us = 0; us < 600_000; us += 200_000) ShadowMediaMetadataRetriever.addFrame(source, us, frame);
        VideoParseActivity frames = Robolectric.buildActivity(VideoParseActivity.class, parse).setup().get();
        idleUntil(frames::isFinishing);
        Intent next = shadowOf(frames).getNextStartedActivity();
        assertEquals(ImageParseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getStringArrayListExtra("key_common").size());

        home.findViewById(R.id.iv_shipin_gif).performClick();
        idle();
        choose(R.id.ll_take);
        // Answering the recording with no data; the output URI that was given to the camera is
        // what the parse screen then receives.
        Intent record = answer(home, null).intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        assertEquals(record.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void aPickedOrTakenPictureIsCroppedAndGetsText() throws Exception {
        grantStorage();
        clickDiy(R.id.iv_pic_pic);
        choose(R.id.ll_select);
        Uri picture = Uri.fromFile(new File(cachedCopy("t_sky.png")));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, answer(home, new Intent().setData(picture)).intent.getData());
        // peek leaves the crop request pending, so answer below can take it and reply.
        Intent crop = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(picture, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test stands in for the crop app by writing the picture to the crop's output URI
        // before answering.
        Files.copy(Paths.get(picture.getPath()), Paths.get(cropped.getPath()));
        answer(home, null);
        Intent make = shadowOf(home).getNextStartedActivity();
        assertEquals(MakeImageActivity.class.getName(), make.getComponent().getClassName());
        // The cropped file reaches MakeImageActivity as the local path of an EmojiBean under
        // key_common.
        assertEquals(cropped.getPath(), ((EmojiBean) make.getSerializableExtra("key_common")).getLocalPath());

        home.findViewById(R.id.iv_pic_pic).performClick();
        idle();
        choose(R.id.ll_take);
        Intent take = answer(home, null).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The output URI of the taken picture goes straight into the crop request as its data.
        assertEquals(take.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(home).peekNextStartedActivityForResult().intent.getData());
    }
}
