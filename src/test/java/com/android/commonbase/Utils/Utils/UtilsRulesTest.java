/*
 * Checks the string, file, time and number helpers against fixed inputs, with each assertion
 * pinning one rule. The rules are account and order-number formats, file-name splitting, copying,
 * listing and deleting on a temporary tree, minute differences, and version-part formatting. The
 * tests share no state except the temporary folder, which JUnit creates before each test and
 * deletes after it.
 */
package com.android.commonbase.Utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Rules the account forms, the album, the track list and version labels rest on. */
public class UtilsRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void accountsAreEmailsOrPhoneNumbers() {
        assertTrue(StringUtils.isValidAccount("driver@example.com"));
        assertTrue(StringUtils.isValidAccount("+8613800000000"));
        assertFalse(StringUtils.isValidAccount("driver@example"));
        assertFalse(StringUtils.isValidAccount("12ab"));
        assertTrue(StringUtils.isValidOrderNo("111-2223334-5556667"));
        assertFalse(StringUtils.isValidOrderNo("1112223334"));
        // A string of only spaces counts as empty, not just a zero-length one.
        assertTrue(StringUtils.isEmpty("  "));
    }

    @Test
    public void deviceFileNamesAndFolders() throws Exception {
        // The path uses backslash separators; it is split at the last one, leaving the name with
        // its extension.
        assertEquals("2024_0501_080000_F.MP4", FileUtils.getFileName("A:\\CARDV\\MOVIE\\2024_0501_080000_F.MP4"));
        assertEquals("2024_0501_080000_F", FileUtils.removeExtension("2024_0501_080000_F.MP4"));

        File root = folder.newFolder("Banner");
        new File(root, "sub").mkdirs();
        FileUtils.writeFile(new File(root, "a.jpg").getPath(), new byte[200]);
        FileUtils.copyFile(new File(root, "a.jpg").getPath(), new File(root, "sub/b.jpg").getPath());
        // The count is 2: a.jpg at the top and b.jpg inside sub. So the listing descends into
        // subfolders and does not count the folder itself.
        List<File> files = FileUtils.listFiles(root.getPath(), new ArrayList<File>());
        assertEquals(2, files.size());
        assertEquals(200, FileUtils.getFileSize(new File(root, "sub/b.jpg").getPath()));

        // The folder still holds files and a subfolder here, so this passing means deleteFile
        // removes a whole tree.
        FileUtils.deleteFile(root);
        assertFalse(FileUtils.isFileExists(root.getPath()));
    }

    @Test
    public void tripMinutesAndVersionGroups() throws Exception {
        // 08:00:00 to 09:30:59 is 90 minutes 59 seconds and gives 90, so leftover seconds are
        // dropped rather than rounded up.
        assertEquals(90, TimeUtils.diff("2024-05-01 08:00:00", "2024-05-01 09:30:59", "yyyy-MM-dd HH:mm:ss"));
        // An end earlier than the start gives a negative count, not zero.
        assertEquals(-60, TimeUtils.diff("2024-05-01 09:00:00", "2024-05-01 08:00:00", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("25min", TimeUtils.getTimeDifference("2024-05-01 08:00:00", "2024-05-01 08:25:00", "yyyy-MM-dd HH:mm:ss"));
        // Each part loses its leading zero, so 01 becomes 1 and 02 becomes 2, while 10 keeps its
        // zero, giving 1.2.10.
        assertEquals("1.2.10", NumberUtils.formatNumber("01") + "." + NumberUtils.formatNumber("02") + "." + NumberUtils.formatNumber("10"));
        assertEquals("6.2", NumberUtils.format(6.213712f));
    }
}
