/*
 * Writes a small NMEA track file and checks it two ways. The first is the app's analysis queue,
 * which fills a track row with start and end times, coordinates and distance. The second is three
 * parser libraries run directly on the file. The default time zone is set to UTC so the row's
 * times match the sentence times, and the managers' singletons are cleared so each test builds
 * fresh ones. Analysis runs off the test thread, so the queue tests poll the row while idling the
 * main looper until its position flag reads 2.
 */
package com.calnobex.dashcam.Data.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import nmea.NmeaEvent;
import nmea.NmeaListener;
import nmea.NmeaParser;
import nmea.event.sentence.PositionSentence;
import track.TrackReader;
import track.event.FinishEvent;
import track.event.TrackEvent;
import track.event.TrackEventListener;
import track.event.gps.LocationEvent;
import trackparser.EventReader;
import trackparser.event.EndEvent;
import trackparser.event.Event;
import trackparser.event.EventListener;
import trackparser.event.types.PositionEvent;

/** A camera track file (NMEA) is parsed into points, times and the trip's distance. */
@RunWith(RobolectricTestRunner.class)
public class TrackDataManagerTest {
    private static final String MAC = "AA:BB:CC:00:00:07";
    /**
     * The previous default is saved so tearDown can restore it: the UTC setting is JVM-wide and
     * would otherwise carry into later tests.
     */
    private TimeZone zone;
    private File trackFile;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Stored as the current device; the reader built in each test uses the same value.
        AppApplication.getInstance().getComponent().putString("device_mac", MAC);
        // the managers keep the looper and database they first saw: each test has new ones
        TrackDataManager.mInstance = null;
        // DeviceDataManager's field is private, so it is cleared by reflection, while
        // TrackDataManager's is assigned directly.
        Field devices = DeviceDataManager.class.getDeclaredField("mInstance");
        devices.setAccessible(true);
        devices.set(null, null);
        // Tokyo, northwards in steps of 0.5' latitude (927.7 m each): a void fix, a sentence
        // whose checksum is wrong (a jump to Osaka) and a GGA giving the altitude.
        trackFile = new File(AppApplication.getInstance().getCacheDir(), "2024_0501_080000.NMEA");
        FileWriter out = new FileWriter(trackFile);
        // 3540.0000 is degrees and minutes, 35 + 40/60 = 35.666667, and 13945.0000 is 139 + 45/60
        // = 139.75; 40.5 is the altitude in metres.
        out.write(sentence("GPGGA,080000.00,3540.0000,N,13945.0000,E,1,08,0.9,40.5,M,39.0,M,,") + "\r\n");
        out.write(sentence("GPRMC,080000.00,A,3540.0000,N,13945.0000,E,10.0,0.0,010524,,,A") + "\r\n");
        // Status V with empty position fields marks a void fix.
        out.write(sentence("GPRMC,080010.00,V,,,,,,,010524,,,N") + "\r\n");
        out.write("$GPRMC,080020.00,A,3441.0000,N,13530.0000,E,10.0,0.0,010524,,,A*00\r\n");
        out.write(sentence("GPRMC,080030.00,A,3540.5000,N,13945.0000,E,20.0,0.0,010524,,,A") + "\r\n");
        // 3541.0000 is 35 + 41/60 = 35.683333, one minute of latitude north of the first fix.
        out.write(sentence("GPRMC,080100.00,A,3541.0000,N,13945.0000,E,30.0,0.0,010524,,,A") + "\r\n");
        out.close();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static String sentence(String body) {
        // XORs every character between the $ and the *, then writes the result as two uppercase
        // hex digits, which is the NMEA checksum, so these lines pass the parsers' check.
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X", body, sum);
    }

    @Test
    public void downloadedTrackIsAnalysedIntoItsRow() throws Exception {
        TrackBean track = new TrackBean();
        track.setFileName(trackFile.getName());
        track.setOriginalUrl("http://camera/GPS/" + trackFile.getName());
        track.setOriginalUrlLocal(trackFile.getPath());
        Map<String, TrackBean> map = new HashMap<>();
        map.put(track.getFileName(), track);
        // The row is inserted before queuing, keyed by file name, so the row read back below
        // already exists.
        DeviceDataManager.getInstance().insertTrackDatabase(map);

        TrackDataManager.getInstance().putAnalysisDownloadDataToQueue(track.getFileName(), track.getOriginalUrlLocal());

        DeviceDataManager reader = new DeviceDataManager(MAC);
        TrackBean row = null;
        // Polls up to 500 times, about five seconds of sleeps, and idles the main looper on each
        // pass so work the analysis posts there can run; it stops once the flag reads 2.
        for (int i = 0; i < 500 && (row == null || row.isGetPosition() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            row = reader.getAllTrackData().get(0);
        }
        assertEquals(2, row.isGetPosition());
        // The first and last valid fixes give the times 08:00:00 and 08:01:00, read in UTC.
        assertEquals("2024-05-01 08:00:00", row.getStartTime());
        assertEquals("2024-05-01 08:01:00", row.getEndTime());
        assertEquals(35.666667, row.getStartLatitude(), 1e-6);
        assertEquals(35.683333, row.getEndLatitude(), 1e-6);
        assertEquals(139.75, row.getEndLongitude(), 1e-6);
        // two steps of 0.5' latitude; the void fix and the bad sentence add nothing
        assertEquals(1.855, row.getDistance(), 0.002);
    }

    @Test
    public void anUnreadableTrackIsSkippedAndTheNextOneIsStillAnalysed() throws Exception {
        // a folder under a track's name exists but cannot be read; it is queued first
        File unreadable = new File(trackFile.getParentFile(), "2024_0501_100000.NMEA");
        // A directory cannot be opened as a file, so reading this track fails.
        assertTrue(unreadable.mkdir());
        Map<String, TrackBean> map = new HashMap<>();
        for (File file : new File[]{unreadable, trackFile}) {
            TrackBean track = new TrackBean();
            track.setFileName(file.getName());
            track.setOriginalUrl("http://camera/GPS/" + file.getName());
            track.setOriginalUrlLocal(file.getPath());
            map.put(track.getFileName(), track);
        }
        DeviceDataManager.getInstance().insertTrackDatabase(map);

        // Queued first, through the non-download entry, so the good track waits behind it.
        TrackDataManager.getInstance().putAnalysisDataToQueue(unreadable.getName(), unreadable.getPath());
        TrackDataManager.getInstance().putAnalysisDownloadDataToQueue(trackFile.getName(), trackFile.getPath());

        DeviceDataManager reader = new DeviceDataManager(MAC);
        TrackBean row = null;
        for (int i = 0; i < 500 && (row == null || row.isGetPosition() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Two rows exist, so the good one is picked by name rather than by position.
            for (TrackBean each : reader.getAllTrackData()) {
                if (each.getFileName().equals(trackFile.getName())) {
                    row = each;
                }
            }
        }
        assertEquals("the track after the unreadable one is analysed", 2, row.isGetPosition());
        assertEquals("2024-05-01 08:01:00", row.getEndTime());
    }

    @Test
    public void theThreeReadersGiveTheSameFixesAndOneEnd() throws Exception {
        final List<Double> altitudes = new ArrayList<>();
        final List<Double> speeds = new ArrayList<>();
        final List<Double> distances = new ArrayList<>();
        final int[] ends = new int[3];

        // Each reader gets its own FileReader because one pass consumes the stream.
        NmeaParser parser = new NmeaParser(new FileReader(trackFile));
        parser.addListener(PositionSentence.class, new NmeaListener() {
            @Override
            public void eventFound(NmeaEvent event) {
                altitudes.add(((PositionSentence) event).getAltitude());
            }
        });
        // This listener counts the end of parsing; the last assertion expects it exactly once.
        parser.addListener(nmea.DefaultNmeaEvent.class, new NmeaListener() {
            @Override
            public void eventFound(NmeaEvent event) {
                ends[0]++;
            }
        });
        parser.parse();

        TrackReader trackReader = new TrackReader(new FileReader(trackFile));
        trackReader.addListener(LocationEvent.class, new TrackEventListener() {
            @Override
            public void eventFound(TrackEvent event) {
                speeds.add(((LocationEvent) event).getSpeed());
            }
        });
        trackReader.addListener(FinishEvent.class, new TrackEventListener() {
            @Override
            public void eventFound(TrackEvent event) {
                ends[1]++;
            }
        });
        trackReader.read();

        EventReader eventReader = new EventReader(new FileReader(trackFile));
        eventReader.addListener(PositionEvent.class, new EventListener() {
            @Override
            public void eventFound(Event event) {
                distances.add(((PositionEvent) event).getDistance());
            }
        });
        eventReader.addListener(EndEvent.class, new EventListener() {
            @Override
            public void eventFound(Event event) {
                ends[2]++;
            }
        });
        eventReader.read();

        // every RMC with a good checksum is a fix, the void one included (at 0,0)
        assertEquals(4, altitudes.size());
        // The fourth fix carries altitude 40.5 from the GGA at the top of the file, which comes
        // before any RMC.
        assertEquals(40.5, altitudes.get(3), 0);
        assertEquals(30.0, speeds.get(3), 0);
        // The void fix reports speed 0.
        assertEquals(0.0, speeds.get(1), 0);
        assertEquals(0.0, distances.get(0), 0);
        // 1855.3 m, within one metre, is the one-minute latitude span from the first fix to the
        // last.
        assertEquals(1855.3, distances.get(3), 1.0);
        // Each of the three readers reports its end exactly once.
        assertTrue(ends[0] == 1 && ends[1] == 1 && ends[2] == 1);
    }
}
