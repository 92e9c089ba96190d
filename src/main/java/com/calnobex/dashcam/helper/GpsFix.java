/*
 * Parses one split position record into a UTC timestamp, signed decimal-degree coordinates,
 * bearing and speed. The constructor does all the work and never throws. Short input leaves every
 * field at its default. Any parse error is logged, and the fields set before it are kept.
 */
package com.calnobex.dashcam.helper;

import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GpsFix {
    /**
     * Parses the date field and the time field joined by a space; the static block pins the
     * calendar to UTC so the device's time zone does not shift the result.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy HHmmss.SSS");
    private double latitude;
    private double longitude;
    private double bearing;
    private double speed;
    private boolean valid;
    private Date date;

    static {
        dateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    }

    public GpsFix(String[] data) {
        try {
            // With fewer than ten fields the fix stays empty: null date, not valid, and zero
            // coordinates, bearing and speed.
            if (data.length < 10) {
                return;
            }

            // Without date and time there is no timestamp; an unparsable one falls back to the current time
            Date GPSTimeStamp = null;
            if (!data[9].equals("") && !data[1].equals("")) {
                try {
                    // The format is shared: the track pool's threads and the main thread parse in turn.
                    synchronized (dateFormat) {
                        GPSTimeStamp = dateFormat.parse(data[9] + " " + data[1]);
                    }
                } catch (ParseException e) {
                    GPSTimeStamp = new Date();
                }
            }
            this.date = GPSTimeStamp;

            // A fix is valid only with a timestamp, status field A and hemisphere letters N/S and
            // E/W. The length checks then accept a 9- or 10-character latitude and a 10- or
            // 11-character longitude.
            boolean dataValid = GPSTimeStamp != null && data[2].equals("A")
                    && (data[4].equals("S") || data[4].equals("N"))
                    && (data[6].equals("W") || data[6].equals("E"));
            if (dataValid) {
                this.valid = true;
                if ((data[3].length() != 9 && data[3].length() != 10)
                    || (data[5].length() != 10 && data[5].length() != 11)) {
                    this.valid = false;
                } else {
                    this.valid = true;
                }
            } else {
                this.valid = false;
            }

            if (this.valid) {
                String latitude = data[3];
                String longitude = data[5];
                String speed = data[7];
                String bearing = data[8];

                if (latitude.length() > 0 && longitude.length() > 0) {
                    // Fields hold degrees followed by minutes: 3515.1234 gives 35 + 15.1234/60 ≈
                    // 35.25206, and longitude 13942.5678 with W gives -(139 + 42.5678/60) ≈
                    // -139.70946.
                    this.latitude = Integer.parseInt(latitude.substring(0, 2)) + Double.parseDouble(latitude.substring(2)) / 60.0;
                    if (data[4].equals("S")) {
                        this.latitude *= -1.0;
                    }
                    this.longitude = Integer.parseInt(longitude.substring(0, 3)) + Double.parseDouble(longitude.substring(3)) / 60;
                    if (data[6].equals("W")) {
                        this.longitude *= -1.0;
                    }

                    // An empty bearing or speed leaves 0; both are stored as parsed, with no unit
                    // conversion.
                    if (bearing.length() > 0) {
                        this.bearing = Double.parseDouble(bearing);
                    }

                    if (speed.length() > 0) {
                        this.speed = Double.parseDouble(speed);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public Date getDate() {
        return this.date;
    }

    public double getBearing() {
        return this.bearing;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getSpeed() {
        return this.speed;
    }
}
