/*
 * Exercises the app's local tables through their managers in three tests. Album rows are inserted
 * per camera and grouped into a dated grid. A road book is created, updated and deleted together
 * with its picture files. Auth and account rows are saved, overwritten, reset and removed. Several
 * reads go through a newly built manager, so the checks cover what was stored rather than what one
 * manager holds in memory.
 */
package com.calnobex.dashcam.Data.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnobex.dashcam.Bean.APP.AuthInfoBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.RoadBookBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Data.Data.Local.DBDeviceData;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.album.AlbumGrouper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's own tables: album rows per camera, road books, the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * Builds an album row in which only the name and creation time vary; classify, type and the
     * delete flag are the same on every row.
     */
    private static ResourceBean snapshot(String fileName, String created) {
        ResourceBean bean = new ResourceBean();
        bean.setFileName(fileName);
        bean.setClassify(0);
        bean.setType(1);
        bean.setIsdelete(0);
        bean.setOriginalFileCreateTime(created);
        return bean;
    }

    @Test
    public void albumRowsStayWithTheirCameraAndGroupByDay() {
        // Sets the language first so the grouping below runs with a known language setting.
        AppApplication.getInstance().getComponent().putString("default_language", "en");
        DeviceDataManager first = new DeviceDataManager("AA:BB:CC:00:00:01");
        DeviceDataManager second = new DeviceDataManager("AA:BB:CC:00:00:02");
        // This row's time uses slashes; it is read back below with dashes, so the insert
        // normalizes that form.
        first.insertEditData(snapshot("2024_0501_080000_001.JPG", "2024/05/01 08:00:00"));
        first.insertEditData(snapshot("2024_0502_090000_002.JPG", "2024-05-02 09:00:00"));
        first.insertEditData(snapshot("2024_0502_100000_003.JPG", "2024-05-02 10:00:00"));
        second.insertEditData(snapshot("2024_0503_080000_004.JPG", "2024-05-03 08:00:00"));

        int all = DBDeviceData.GET_ALL_DATA;
        // Only the first camera's three rows come back, newest first: the 10:00 picture leads and
        // the slash-dated one is last.
        List<ResourceBean> rows = first.getSnapshotDataList(null, all, all, 0, null);
        assertEquals(3, rows.size());
        assertEquals("2024_0502_100000_003.JPG", rows.get(0).getFileName());
        assertEquals("2024-05-01 08:00:00", rows.get(2).getOriginalFileCreateTime());
        // The second camera's single row stays apart from the first camera's three.
        assertEquals(1, second.getSnapshotDataList(null, all, all, 0, null).size());

        // a header per day, newest first, each day padded to rows of three
        List<ResourceBean> grid = new AlbumGrouper().getDateSections(rows);
        // Eight cells: the newer day has a header, two pictures and one filler (1002) to finish a
        // row of three; the older day has a header, one picture and two fillers.
        assertEquals(8, grid.size());
        assertEquals(1001, grid.get(0).getShowType());
        assertEquals("2024_0502_100000_003.JPG", grid.get(1).getFileName());
        assertEquals(1002, grid.get(3).getShowType());
        assertEquals(1001, grid.get(4).getShowType());
        assertEquals("2024_0501_080000_001.JPG", grid.get(5).getFileName());
    }

    @Test
    public void roadBookIsSavedUpdatedAndDeleted() throws Exception {
        // Real files are created because the update below is expected to delete the dropped
        // picture from disk.
        File dir = AppApplication.getInstance().getCacheDir();
        File kept = new File(dir, "a.JPG");
        File dropped = new File(dir, "b.JPG");
        assertTrue(kept.createNewFile() && dropped.createNewFile());
        ResourceBean first = new ResourceBean();
        first.setOriginalUrlLocal(kept.getPath());
        first.setDescription("harbour");
        ResourceBean second = new ResourceBean();
        second.setOriginalUrlLocal(dropped.getPath());
        TrackBean track = new TrackBean();
        track.setFileName("2024_0501_080000.NMEA");
        track.setRoadBookTitle("Coast");
        track.setDistance(12.5f);
        track.setStartTime("2024-05-01 08:00:00");

        RoadBookDataManager manager = new RoadBookDataManager();
        // The track has no id yet, so this creates a book from its title, file name and distance,
        // holding both pictures.
        manager.addOrUpdateRoadBook(track, Arrays.asList(first, second));
        List<RoadBookBean> books = manager.getRoadBookList();
        assertEquals(1, books.size());
        RoadBookBean book = books.get(0);
        assertEquals("Coast", book.getTitle());
        assertEquals("2024_0501_080000.NMEA", book.getTrackFileName());
        assertEquals(12.5f, book.getLength(), 0);
        assertEquals(2, book.getBookResourceBeanList().size());

        // saving again under its id renames it and keeps only the listed pictures
        track.setRbid(book.getRbid());
        track.setRoadBookTitle("Coast road");
        manager.addOrUpdateRoadBook(track, Collections.singletonList(first));
        // Read back through a new manager so the rename and the shorter picture list are checked
        // as stored.
        book = new RoadBookDataManager().getRoadBookList().get(0);
        assertEquals("Coast road", book.getTitle());
        assertEquals(1, book.getBookResourceBeanList().size());
        assertEquals("harbour", book.getBookResourceBeanList().get(0).getDescribe());
        assertTrue(kept.exists());
        // The dropped picture's file is deleted along with its row, while the kept one stays on
        // disk.
        assertFalse(dropped.exists());

        manager.deleteRoadBook(book.getRbid());
        assertTrue(manager.getRoadBookList().isEmpty());
    }

    @Test
    public void tokenAndAccountRowsRoundTrip() {
        AppDataManager data = AppDataManager.getInstance(AppApplication.getInstance());
        AuthInfoBean auth = new AuthInfoBean();
        auth.setAuthAccessToken("token-1");
        auth.setAuthExpiresIn(7200);
        auth.setAuthStartTime(1714550400L);
        data.insertAuthInfo(auth);
        auth.setAuthAccessToken("token-2");
        // Inserted again with a new token, and the token read back is the new one, so the second
        // insert wins.
        data.insertAuthInfo(auth);
        AuthInfoBean stored = data.getAuthInfo();
        assertEquals("token-2", stored.getAuthAccessToken());
        assertEquals(7200, stored.getAuthExpiresIn());
        assertEquals(1714550400L, stored.getAuthStartTime());

        // Uses the same account name as the row saved below, so the settings value and the row
        // agree.
        AppApplication.getInstance().getComponent().putString("userName", "driver@example.com");
        UserInfoBean user = new UserInfoBean();
        user.setUserAccount("driver@example.com");
        user.setUserFirstName("Kim");
        user.setAccessToken("user-token");
        user.setStartTime(1714550400L);
        data.saveUserInfo(user);
        user.setUserFirstName("Kimi");
        // Saved again with a new first name; the read returns it, so the save updates the existing
        // account instead of adding one.
        data.saveUserInfo(user);
        assertEquals("Kimi", data.getUserInfo().getUserFirstName());
        assertEquals("user-token", data.getUserInfo().getAccessToken());

        // an expired session keeps its token but restarts its clock
        data.resetAuthTimeInfo();
        // Only the start times drop to zero, in both the auth row and the account row; the tokens
        // stay.
        assertEquals(0, data.getAuthInfo().getAuthStartTime());
        assertEquals("token-2", data.getAuthInfo().getAuthAccessToken());
        assertEquals(0, data.getUserInfo().getStartTime());

        data.delUserInfo();
        // After deletion, getUserInfo returns null rather than an empty bean.
        assertNull(data.getUserInfo());
    }
}
