/*
 * Robolectric tests that drive the album picker (SelectImageActivity) and its full-screen preview
 * (FullImageActivity) against an in-memory SQLite content provider registered under the media
 * store authority. Each test first seeds image files in the app cache and matching rows through
 * addImage, then builds the activities with Robolectric. It idles the main looper and waits for
 * the grid adapter to fill before reading cells. In every expected list, grid position 0 is the
 * camera tile, so images start at position 1. Intents that pass between the two screens go through
 * delivered, so each screen gets its own parceled copy.
 */
package cn.callalin.android.album.library.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.framework.core.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album picker over the device's media store: albums and the grid with its camera tile, a
 * photo taken from that tile, and the full-screen preview.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {
    /**
     * The bytes written into every image file; the page test later expects each returned image as
     * a data URL tagged image/png.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    /**
     * A new provider is made for each test, registered in setUp and shut in closeMediaStore, so
     * rows never carry over between tests.
     */
    private MediaStoreProvider mediaStore;

    @Before
    public void setUp() {
        CoreTesting.setUp();
        // Registering under MediaStore.AUTHORITY makes resolver queries and inserts for media
        // store URIs reach this provider's in-memory table.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The camera-tile test expects the photo's file under the public DCIM directory of this
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeMediaStore() {
        mediaStore.shutdown();
    }

    @Test
    public void pagePicksImagesFromTheAlbums() throws Exception {
        // Bucket ids group rows into albums: a and b share bucket 1, "Camera", and s is alone in
        // bucket 2. s is added last, and the grid lists it first after the camera tile.
        File a = addImage("Camera", 1, "a.png");
        File b = addImage("Camera", 1, "b.png");
        File s = addImage("Screenshots", 2, "s.png");
        HTML5WebView2 page = openPage();
        CallalinWebView webView = (CallalinWebView) page.findViewById(R.id.web_view);
        // The page asks for the album through a native URL carrying a limit of 2 and the callback
        // name onImages; the activity started for a result is then taken from the page's shadow.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "mc-web://native/album?number=2&callback=onImages");
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();

        // The picker is built from the very intent the page started, so it carries the page's
        // limit of 2.
        SelectImageActivity album = Robolectric.buildActivity(SelectImageActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // Images load asynchronously; 4 is the camera tile plus the three images.
        CoreTesting.waitUntil("images", () -> grid.getAdapter().getCount() == 4);
        // the camera tile, then the newest image first
        assertEquals("[Camera, " + s + ", " + b + ", " + a + "]", paths(grid));
        TextView count = (TextView) album.findViewById(R.id.tv_title_count);
        // The title count reads selected/limit, so it is "0/2" before any tap.
        assertEquals("0/2", count.getText().toString());

        // all images, then each album
        ListView albums = openAlbums(album);
        // The all-images row comes first with the total of 3, then one row per bucket with its own
        // count.
        assertEquals("全部 3张", albumRow(albums, 0));
        assertEquals("Camera 2张", albumRow(albums, 1));
        assertEquals("Screenshots 1张", albumRow(albums, 2));
        // Row 1 is Camera, so the grid filters to bucket 1 and drops s.
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        idle();
        assertEquals("[Camera, " + b + ", " + a + "]", paths(grid));
        // Cells 1 and 2 are b and a; checking both reaches the limit, 2/2.
        check(grid, 1);
        check(grid, 2);
        assertEquals("2/2", count.getText().toString());

        // a third image, or a photo, is over the limit
        albums = openAlbums(album);
        // Row 0 brings back all images, so cell 1 is now s, a third image.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        idle();
        check(grid, 1);
        // With 2 of 2 already selected, the box stays unchecked and the tip popup shows instead.
        assertFalse(((CheckBox) cell(grid, 1).findViewById(R.id.check_box)).isChecked());
        assertTrue(album.tipPopup.isShowing());
        // The camera tile also starts nothing once the limit is reached.
        grid.performItemClick(cell(grid, 0), 0, 0);
        assertNull(shadowOf(album).getNextStartedActivityForResult());
        assertEquals("2/2", count.getText().toString());

        // Confirming returns RESULT_OK with the paths under image_selected in the order they were
        // checked, b then a, and finishes the picker.
        album.findViewById(R.id.btn_determine).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals("[" + b + ", " + a + "]",
                shadowOf(album).getResultIntent().getStringArrayListExtra("image_selected").toString());
        assertTrue(album.isFinishing());

        // the page gets both images
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        idle();
        JSONArray images = JSON.parseObject(webView.getOneCallback()).getJSONArray("data");
        assertEquals(2, images.size());
        assertTrue(images.getString(0).startsWith("data:image/png;base64,"));
    }

    @Test
    public void photoFromTheCameraTileIsSelected() throws Exception {
        File a = addImage("Camera", 1, "a.png");
        SelectImageActivity album = start(3, null);
        GridView grid = (GridView) album.findViewById(R.id.gridview);

        // Cell 0 is the camera tile: with room left it starts an image-capture intent whose
        // EXTRA_OUTPUT file lies in public DCIM, and that path is also stored in preferences under
        // album/camera_file_path.
        grid.performItemClick(cell(grid, 0), 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photo.getParentFile());
        assertEquals(photo.getPath(), PreferenceUtils.getString("album", "camera_file_path", null));

        // the camera saves the photo, and the scanner is asked to index it
        write(photo);
        shadowOf(album).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        // Once the result is handled, the stored path is reset to an empty string.
        assertEquals("", PreferenceUtils.getString("album", "camera_file_path", null));
        // Robolectric's scanner never reports back: index the photo and report as the device does
        Uri row = insert(photo, "Camera", 1);
        new ScanCompletedListener(album).onScanCompleted(photo.getPath(), row);

        // 3 is the tile, the new photo and a; the photo lists before a, is checked at once and
        // counts as 1 of 3.
        CoreTesting.waitUntil("the photo", () -> grid.getAdapter().getCount() == 3);
        assertEquals("[Camera, " + photo + ", " + a + "]", paths(grid));
        assertTrue(((CheckBox) cell(grid, 1).findViewById(R.id.check_box)).isChecked());
        assertEquals("1/3", ((TextView) album.findViewById(R.id.tv_title_count)).getText().toString());
        // Two album rows remain: all images and the single Camera bucket.
        assertEquals(2, album.albumAdapter.getCount());
    }

    @Test
    public void photoThatNeverCameBackLeavesTheAlbumUsable() throws Exception {
        // The stored path names a file that was never written or inserted; the picker still opens
        // and lists only the tile and a.
        File a = addImage("Camera", 1, "a.png");
        // an earlier run went to the camera and was closed there
        PreferenceUtils.putString("album", "camera_file_path", new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "1.jpg").getPath());
        SelectImageActivity album = start(1, null);
        assertEquals("[Camera, " + a + "]", paths((GridView) album.findViewById(R.id.gridview)));
    }

    @Test
    public void previewSelectsAndReturns() throws Exception {
        File a = addImage("Camera", 1, "a.png");
        File b = addImage("Camera", 1, "b.png");
        File c = addImage("Camera", 1, "c.png");
        ArrayList<String> preselected = new ArrayList<String>();
        preselected.add(a.getPath());
        // a is preselected through the intent, so the count starts at 1/2.
        SelectImageActivity album = start(2, preselected);
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        assertEquals("1/2", ((TextView) album.findViewById(R.id.tv_title_count)).getText().toString());

        // the newest image, first of the pages (the camera tile has none)
        grid.performItemClick(cell(grid, 1), 1, 1);
        ShadowActivity.IntentForResult preview = shadowOf(album).getNextStartedActivityForResult();
        // The preview gets a parceled copy of the intent, so its selection list is its own, not
        // the picker's.
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, delivered(preview.intent))
                .setup().get();
        ViewPager pager = (ViewPager) full.findViewById(R.id.viewpager);
        TextView position = (TextView) full.findViewById(R.id.tv_image_count);
        TextView confirm = (TextView) full.findViewById(R.id.btn_image_select);
        CheckBox box = (CheckBox) full.findViewById(R.id.check);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/3", position.getText().toString());
        assertFalse(box.isChecked());
        // c is not selected, so its box is unchecked; the confirm label shows the selected/limit
        // count, 1/2.
        assertEquals("完成(1/2)", confirm.getText().toString());
        CoreTesting.waitUntil("the photos", () -> shown(pager));

        // Page 1 is b; tapping the label checks it, the total reaches 2 and the label drops its
        // count to "完成".
        pager.setCurrentItem(1);
        assertEquals("2/3", position.getText().toString());
        full.findViewById(R.id.tv_check_text).performClick();
        assertTrue(box.isChecked());
        assertEquals("完成", confirm.getText().toString());
        // Page 2 is a, preselected, so its box stays checked.
        pager.setCurrentItem(2);
        assertTrue(box.isChecked());
        // Page 0 is c; with 2 of 2 selected, its box cannot be checked and the tip window shows.
        pager.setCurrentItem(0);
        box.performClick();
        assertFalse(box.isChecked());
        assertTrue(full.tipWindow.isShowing());

        // back hands the selection to the grid
        full.findViewById(R.id.btn_back).performClick();
        assertEquals(200, shadowOf(full).getResultCode());
        shadowOf(album).receiveResult(preview.intent, 200, delivered(shadowOf(full).getResultIntent()));
        idle();
        assertEquals("2/2", ((TextView) album.findViewById(R.id.tv_title_count)).getText().toString());
        assertTrue(((CheckBox) cell(grid, 2).findViewById(R.id.check_box)).isChecked());

        // confirm in the preview ends the picker at once
        grid.performItemClick(cell(grid, 3), 3, 3);
        preview = shadowOf(album).getNextStartedActivityForResult();
        full = Robolectric.buildActivity(FullImageActivity.class, delivered(preview.intent)).setup().get();
        assertEquals(2, ((ViewPager) full.findViewById(R.id.viewpager)).getCurrentItem());
        // Confirm ends the preview with code 201, and the picker then finishes with RESULT_OK,
        // listing a and b in that order.
        full.findViewById(R.id.btn_image_select).performClick();
        assertEquals(201, shadowOf(full).getResultCode());
        shadowOf(album).receiveResult(preview.intent, 201, delivered(shadowOf(full).getResultIntent()));
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals("[" + a + ", " + b + "]",
                shadowOf(album).getResultIntent().getStringArrayListExtra("image_selected").toString());
        assertTrue(album.isFinishing());
    }

    /**
     * Builds the picker with a limit and optional preselected paths, then waits until the grid
     * holds more than the camera tile, so callers must add at least one image first.
     */
    private static SelectImageActivity start(int max, ArrayList<String> selected) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class)
                .putExtra("image_select_count", max)
                .putStringArrayListExtra("image_selected", selected);
        SelectImageActivity album = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        CoreTesting.waitUntil("images", () -> grid.getAdapter().getCount() > 1);
        return album;
    }

    /**
     * The intent as the other screen gets it: the system passes a copy (Robolectric passes the
     * same objects, so both screens would share one selection list).
     */
    private static Intent delivered(Intent intent) {
        // The intent is written, rewound to position 0 and read back as a new object; the finally
        // block recycles the parcel even if reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The shadow web view loads nothing, so the helper itself reports the page as started and
     * finished before the test sends native URLs.
     */
    private static HTML5WebView2 openPage() {
        String url = "https://alpha.example/page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class)
                .putExtra(HTML5WebView2.INTENT_BASE_URL, url);
        HTML5WebView2 page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();
        CallalinWebView webView = (CallalinWebView) page.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
        return page;
    }

    private static ListView openAlbums(SelectImageActivity album) {
        album.findViewById(R.id.btn_photo_album).performClick();
        // The album list is shown in a popup, found as the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView albums = (ListView) popup.getContentView().findViewById(R.id.list_view);
        // The popup's list is idled so its rows are laid out before callers click its children.
        idle();
        return albums;
    }

    private static String albumRow(ListView albums, int position) {
        View row = albums.getAdapter().getView(position, null, albums);
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_count)).getText();
    }

    /**
     * Lists each adapter item's path; in the expected lists the camera tile's path reads "Camera".
     */
    private static String paths(GridView grid) {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            paths.add(((ImageData) grid.getAdapter().getItem(i)).getPath());
        }
        return paths.toString();
    }

    /**
     * Idles first so the grid has laid out, then maps the adapter position to a child index, which
     * exists only for a visible cell.
     */
    private static View cell(GridView grid, int position) {
        idle();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /**
     * Taps the check box corner of a grid cell.
     */
    private static void check(GridView grid, int position) {
        cell(grid, position).findViewById(R.id.layout_check_box).performClick();
    }

    /**
     * Each page shows its decoded photo.
     */
    private static boolean shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView page = (PhotoView) pager.getChildAt(i);
            // A page counts only when its tag is the Boolean.TRUE instance itself (compared by
            // reference) and it has a drawable.
            if (page.getTag() != Boolean.TRUE || page.getDrawable() == null) {
                return false;
            }
        }
        // An empty pager counts as not shown, so the wait does not pass before pages exist.
        return pager.getChildCount() > 0;
    }

    private static File addImage(String bucket, long bucketId, String name) throws IOException {
        // Each bucket gets its own folder under the cache directory, so file paths differ by
        // album.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), bucket + "/" + name);
        write(file);
        insert(file, bucket, bucketId);
        return file;
    }

    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
    }

    /**
     * Fills every column of the provider's table except _id; the size is read from the file, so it
     * must be written first.
     */
    private static Uri insert(File file, String bucket, long bucketId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.WIDTH, 1);
        values.put(MediaStore.Images.Media.HEIGHT, 1);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void idle() {
        // Runs main-looper work due within the next 20 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The device's media store: its images table, queried as the platform's provider is.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key autoincrement, _data text,"
                    + " bucket_id integer, bucket_display_name text, width integer, height integer,"
                    + " orientation integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // Every URI maps to the single images table.
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert gives the new row id, or -1 on failure, which is appended to the given
            // URI.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public void shutdown() {
            db.close();
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is deleted; 0 rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Nothing is updated; 0 rows are reported.
            return 0;
        }
    }
}
