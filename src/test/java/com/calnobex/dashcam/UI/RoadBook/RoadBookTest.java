/*
 * Drives the road-book screens end to end on the main looper. setUp writes a three-fix NMEA track
 * to the cache, registers it with the device database and queues it for analysis, then pumps the
 * looper until the trip is listed with addresses; it also writes two small JPEGs into the public
 * pictures folder. Each test opens screens through open(), which records the controllers that
 * closePages tears down. Tests move between screens by taking the intent the last page started and
 * opening it, or by handing a page's result back with receiveResult. waitUntil lets background
 * saving, analysis and deletion finish before assertions; PicturesIndex serves the album's media
 * query in the second test.
 */
package com.calnobex.dashcam.UI.RoadBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.RoadBookBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Data.Data.RoadBookDataManager;
import com.calnobex.dashcam.Data.Data.TrackDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.ShadowPlacedGeocoder;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackChoosePicActivity;
import com.calnobex.dashcam.UI.MyCenter.adapter.TrackAdapter;
import com.calnobex.dashcam.UI.RoadBook.adapter.RoadBookMapAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Road books: made from a trip with two photos, listed, opened and deleted; photos from both
 * choosers are added once; a title is required.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlacedGeocoder.class)
public class RoadBookTest {
    /**
     * Every controller started through open(); closePages pauses, stops and destroys them in the
     * order they were opened, so no page outlives its test.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * The trip registered in setUp; its file name is the key for finding the analysed copy and the
     * trip's row in the picker.
     */
    private TrackBean trip;
    /**
     * Written in setUp; after deletion photoA must still exist, showing the road book removed only
     * its own copy.
     */
    private File photoA;
    private File photoB;

    /** A trip of three fixes on the phone, analysed, and two photos in the phone's pictures. */
    @Before
    public void setUp() throws Exception {
        // the track analysis chain runs on the main looper, whose queue each test starts empty
        TrackDataManager.mInstance = null;
        AppApplication app = AppApplication.getInstance();
        // Mounted external storage lets the pictures folder below be created and written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both the older storage permissions and the per-media read permissions are granted, so
        // the result does not hinge on which set the screens check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ComponentManager.getInstance(app).putString("device_mac", "AA:BB:CC:00:00:0C");

        // Date prefix plus a number derived from nanoTime, so the name differs between runs; for a
        // nanoTime ending in 1234567, 1234567 % 800000 = 434567, plus 100000 gives
        // "20240501_534567".
        String name = "20240501_" + (100000 + (int) (System.nanoTime() % 800000));
        // The track file sits in the cache under the trip's file name with a .TXT extension, and
        // its path is what the analysis queue reads.
        File track = new File(app.getCacheDir(), name + ".TXT");
        FileWriter out = new FileWriter(track);
        // Three RMC fixes 30 s apart, each half a minute of latitude further north, with speeds of
        // 10, 20 and 30; each line ends in CRLF as NMEA sentences do.
        out.write(sentence("GPRMC,080000.00,A,3540.0000,N,13945.0000,E,10.0,0.0,010524,,,A") + "\r\n");
        out.write(sentence("GPRMC,080030.00,A,3540.5000,N,13945.0000,E,20.0,0.0,010524,,,A") + "\r\n");
        out.write(sentence("GPRMC,080100.00,A,3541.0000,N,13945.0000,E,30.0,0.0,010524,,,A") + "\r\n");
        out.close();
        trip = new TrackBean();
        trip.setFileName(name);
        trip.setOriginalUrl("http://camera/GPS/" + name + ".TXT");
        trip.setOriginalUrlLocal(track.getPath());
        Map<String, TrackBean> map = new HashMap<>();
        map.put(trip.getFileName(), trip);
        // insertTrackDatabase takes a map keyed by file name, so a one-entry map registers just
        // this trip.
        DeviceDataManager.getInstance().insertTrackDatabase(map);
        // Analysis gets the local path; per the note above it advances only while waitUntil idles
        // the main looper.
        TrackDataManager.getInstance().putAnalysisDownloadDataToQueue(trip.getFileName(), trip.getOriginalUrlLocal());
        // a trip without its addresses cannot be picked
        waitUntil("trip analysed and placed", 10, () -> analysed() != null && !analysed().isEmptyAddress());

        // mkdirs makes sure the folder exists before the JPEGs are written; the two colours keep
        // the files' contents distinct.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        photoA = photo(new File(pictures, "coast.jpg"), Color.BLUE);
        photoB = photo(new File(pictures, "pass.jpg"), Color.GREEN);
    }

    /** The trip as the phone lists it, once it is analysed. */
    private TrackBean analysed() {
        // Returns null until analysis has listed the trip among those with positions, which is
        // what the setUp wait polls; the match is by file name only.
        for (TrackBean bean : DeviceDataManager.getInstance().getHavePositionData()) {
            if (bean.getFileName().equals(trip.getFileName())) {
                return bean;
            }
        }
        return null;
    }

    @After
    public void closePages() {
        for (ActivityController<? extends Activity> controller : opened) {
            // Full teardown per controller, so pages opened in one test do not linger into the
            // next.
            controller.pause().stop().destroy();
        }
    }

    /**
     * NMEA checksum: XOR of every character between "$" and "*", printed as two uppercase hex
     * digits; for body "AB", 0x41 ^ 0x42 = 0x03 gives "$AB*03".
     */
    private static String sentence(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X", body, sum);
    }

    /**
     * A solid 64×48 bitmap saved as JPEG at quality 90; try-with-resources closes the stream, and
     * the file is returned so calls can assign it directly.
     */
    private static File photo(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The condition is checked first, so a condition already met returns at once; otherwise each
     * round fails once the deadline passes, moves the looper's clock 100 ms ahead so delayed tasks
     * due by then run, and sleeps 20 ms for worker threads. Ten seconds gives a 10000 ms deadline.
     */
    private static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private ActivityController<? extends Activity> open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the page through create, start and resume; the intent is null for the list
        // page, which needs no extras.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Runs whatever the page posted while starting, so its views are filled before the caller
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The phone's media index over the pictures folder: every file there is an image row (media type 1). */
    public static class PicturesIndex extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns: known ones get the file's path, name,
            // type or size, any other column gets 0, and _id counts from 1. The selection,
            // arguments and order are not applied, so every file in the folder comes back in
            // listFiles order, and a missing folder yields an empty cursor.
            MatrixCursor rows = new MatrixCursor(projection);
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                Map<String, Object> row = new HashMap<>();
                row.put("_id", i + 1);
                row.put("_data", files[i].getPath());
                row.put("_display_name", files[i].getName());
                row.put("mime_type", "image/jpeg");
                row.put("_size", files[i].length());
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = row.getOrDefault(projection[c], 0);
                }
                rows.addRow(values);
            }
            return rows;
        }

        /**
         * onCreate returns true so the provider is usable; the other operations change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void layOut(RecyclerView list) {
        // Measuring and laying out at 1080×1920 makes the list bind its rows; before this,
        // findViewHolderForAdapterPosition finds no holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aRoadBookFromATripWithTwoPhotosIsSavedListedOpenedAndDeleted() throws Exception {
        ActivityController<? extends Activity> listPage = open(RoadBookListActivity.class, null);
        Activity list = listPage.get();
        // The list page's button starts the trip picker.
        list.findViewById(R.id.button).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectTravleLogActivity.class.getName(), pick.getComponent().getClassName());

        // pick the trip
        Activity picker = open(SelectTravleLogActivity.class, pick).get();
        RecyclerView trips = picker.findViewById(R.id.recyclerView);
        layOut(trips);
        TrackAdapter tripList = (TrackAdapter) trips.getAdapter();
        // Only the row whose file name matches the test trip is clicked, whatever other trips the
        // list holds.
        for (int i = 0; i < tripList.getItemCount(); i++) {
            if (tripList.getItem(i).getFileName().equals(trip.getFileName())) {
                trips.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // Clicking a trip started the editor; its intent carries the chosen trip.
        Intent create = shadowOf(picker).getNextStartedActivity();
        Activity editor = open(CreateRoadBookActivity.class, create).get();

        // two photos from the phone: the chooser's second choice opens the phone album
        editor.findViewById(R.id.add_pic_button).performClick();
        // The photo-source chooser is a popup window, found through the application's shadow
        // rather than as a dialog.
        shadowOf(AppApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_dialog_cancel).performClick();
        Intent album = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhoneAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album's answer is a single "imgs" string with both paths joined by "@@@".
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("imgs", photoA.getPath() + "@@@" + photoB.getPath()));
        View next = editor.findViewById(R.id.tv_next);
        ((EditText) editor.findViewById(R.id.mp_edit)).setText("Coast road");
        // With a title and two photos the next button becomes clickable.
        assertTrue(next.isClickable());
        next.performClick();
        // Saving runs in the background, so the test waits for the editor to finish itself.
        waitUntil("road book saved", 20, editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's result goes back to the picker, which must then finish so the list page is
        // on top again.
        shadowOf(picker).receiveResult(create, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(picker.isFinishing());

        // listed
        listPage.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView books = list.findViewById(R.id.recyclerView);
        RoadBookMapAdapter adapter = (RoadBookMapAdapter) books.getAdapter();
        // Exactly one book, so the store holds nothing from outside this test.
        assertEquals(1, adapter.getItemCount());
        RoadBookBean book = adapter.getItem(0);
        assertEquals("Coast road", book.getTitle());
        assertEquals(2, book.getBookResourceBeanList().size());

        // opened
        layOut(books);
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RoadBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The resource list is read from the intent before the detail page opens, so the copy's
        // path is known for the checks after deletion.
        List<ResourceBean> copies = (List<ResourceBean>) detail.getSerializableExtra("roadbookresource");
        Activity view = open(RoadBookDetailActivity.class, detail).get();
        assertEquals("Coast road", ((TextView) view.findViewById(R.id.bianji)).getText().toString());
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The saved resource points to an existing file other than photoA, so saving copied the
        // photo instead of linking the original.
        File copy = new File(copies.get(0).getOriginalUrlLocal());
        assertTrue(copy.isFile());
        assertFalse(copy.getPath().equals(photoA.getPath()));

        // deleted
        view.findViewById(R.id.deleteLayout).performClick();
        // Runs the posted work that shows the delete confirmation dialog; its right button
        // confirms.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        waitUntil("road book deleted", 20, view::isFinishing);
        // After deletion the store is empty and the copy is gone while the original photo stays.
        assertTrue(RoadBookDataManager.getInstance().getRoadBookList().isEmpty());
        assertFalse(copy.exists());
        assertTrue(photoA.isFile());
    }

    /** Each chooser opens with the photos already in the road book ticked and hands them back with the new ones. */
    @Test
    public void oneTripPhotoAndTwoPhonePhotosMakeARoadBookOfThree() throws Exception {
        // The trip's photo is named after the trip with .JPG, in the cache rather than the
        // pictures folder, so the phone album does not list it.
        File taken = photo(new File(AppApplication.getInstance().getCacheDir(), trip.getFileName() + ".JPG"), Color.RED);
        ResourceBean row = new ResourceBean(taken.getPath());
        row.setFileName(taken.getName());
        row.setType(1);
        // The creation time is the trip's start time with its last two characters replaced by
        // "30", placing the photo within the trip so the trip's chooser lists it first.
        row.setOriginalFileCreateTime(analysed().getStartTime().substring(0, 17) + "30");
        DeviceDataManager.getInstance().insertEditData(row);
        // Registers PicturesIndex under the "media" authority, which the album queries for phone
        // photos.
        Robolectric.setupContentProvider(PicturesIndex.class, "media");
        // The editor is opened directly with the analysed trip and no photos yet.
        Intent intent = new Intent(AppApplication.getInstance(), CreateRoadBookActivity.class)
                .putExtra("roadbooktrack", analysed())
                .putExtra("roadbookresource", new ArrayList<ResourceBean>());
        Activity editor = open(CreateRoadBookActivity.class, intent).get();

        // the trip's photo from the trip's chooser
        editor.findViewById(R.id.add_pic_button).performClick();
        // The confirm button picks the trip's chooser; ticking the first thumbnail and pressing
        // confirmTopLayout returns that photo.
        shadowOf(AppApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_dialog_confirm).performClick();
        Intent choose = shadowOf(editor).getNextStartedActivity();
        Activity chooser = open(TravelTrackChoosePicActivity.class, choose).get();
        RecyclerView grid = chooser.findViewById(R.id.imageList);
        layOut(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_track_resource_thumb).performClick();
        chooser.findViewById(R.id.confirmTopLayout).performClick();
        shadowOf(editor).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        // two photos from the phone album, which opens with the trip's photo ticked
        editor.findViewById(R.id.add_pic_button).performClick();
        shadowOf(AppApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_dialog_cancel).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The album opens with the photos already in the book passed as "pics", here just the trip
        // photo's path.
        assertEquals(taken.getPath(), pick.getStringExtra("pics"));
        Activity album = open(PhoneAlbumActivity.class, pick).get();
        RecyclerView photos = album.findViewById(R.id.re_veiw);
        // The album fills its list asynchronously; two rows means both files in the pictures
        // folder are listed.
        waitUntil("phone photos listed", 10, () -> photos.getAdapter().getItemCount() == 2);
        layOut(photos);
        for (int i = 0; i < 2; i++) {
            photos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageView_img).performClick();
        }
        album.findViewById(R.id.publish).performClick();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // Three rows: the trip photo kept from the first chooser plus two phone photos, none
        // duplicated.
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        ((EditText) editor.findViewById(R.id.mp_edit)).setText("Coast road");
        // The title bar's right button starts a page whose intent carries all three resources.
        editor.findViewById(R.id.ll_title_right).performClick();
        assertEquals(3, ((List<?>) shadowOf(editor).getNextStartedActivity().getSerializableExtra("roadbookresource")).size());
        editor.findViewById(R.id.tv_next).performClick();
        waitUntil("road book saved", 20, editor::isFinishing);
        // The first book in the store is the one just saved, with all three resources.
        RoadBookBean book = RoadBookDataManager.getInstance().getRoadBookList().get(0);
        assertEquals(3, book.getBookResourceBeanList().size());

        // its edit page
        Activity list = open(RoadBookListActivity.class, null).get();
        RecyclerView books = list.findViewById(R.id.recyclerView);
        layOut(books);
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity view = open(RoadBookDetailActivity.class, shadowOf(list).getNextStartedActivity()).get();
        view.findViewById(R.id.editLayout).performClick();
        // Editing opens the editor again with the book's three resources.
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(CreateRoadBookActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(3, ((List<?>) edit.getSerializableExtra("roadbookresource")).size());
        // The book is deleted through the data manager at the end, leaving the store empty.
        RoadBookDataManager.getInstance().deleteRoadBook(book.getRbid());
    }

    @Test
    public void aRoadBookWithoutTitleCannotGoOn() throws Exception {
        List<ResourceBean> photos = new ArrayList<>();
        // One photo is enough, so only the title decides whether the editor may go on.
        photos.add(new ResourceBean(photoA.getPath(), ""));
        Intent intent = new Intent(AppApplication.getInstance(), CreateRoadBookActivity.class)
                .putExtra("roadbooktrack", analysed())
                .putExtra("roadbookresource", (Serializable) photos);
        Activity editor = open(CreateRoadBookActivity.class, intent).get();
        View next = editor.findViewById(R.id.tv_next);
        EditText title = editor.findViewById(R.id.mp_edit);

        // Clickability follows the text as it changes: a real title enables next, and a title of
        // only spaces counts as empty and disables it.
        title.setText("Coast road");
        assertTrue(next.isClickable());
        title.setText("   ");
        assertFalse(next.isClickable());
    }
}
