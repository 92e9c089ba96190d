/*
 * Reads an NMEA file with one listener per event kind. Each GpsSentence with a non-zero position
 * adds a converted point and its speed to local lists, and the DefaultNmeaEvent listener copies
 * both into the TrackHolder and binds the bean on the UI thread.
 */
package com.calnobex.dashcam.UI.Home.adapter;

import nmea.NmeaParser;
import nmea.DefaultNmeaEvent;
import nmea.NmeaEvent;
import nmea.NmeaListener;
import nmea.event.sentence.GpsSentence;

import com.google.android.gms.maps.model.LatLng;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.helper.GeoUtils;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a track file on a pool thread, then hands the points, the speeds and the bind back to the
 * UI thread.
 */
class TrackLoadTask implements Runnable {
    /**
     * The track whose local file is parsed and then passed to bindTrackInfo.
     */
    final TrackBean bean;

    final HomeListAdapter.TrackHolder holder;

    TrackLoadTask(HomeListAdapter.TrackHolder holder, TrackBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void run() {
        // These lists are filled on the pool thread and only copied into the holder on the UI
        // thread, so the holder's lists are written from one thread.
        final List<LatLng> parsedPoints = new ArrayList<>();
        final List<Double> parsedSpeeds = new ArrayList<>();
        try {
            //解析GPS文件
            NmeaParser parser = new NmeaParser(new FileReader(bean.getOriginalUrlLocal()));
            parser.addListener(GpsSentence.class, new NmeaListener() {
                @Override
                public void eventFound(NmeaEvent event) {
                    GpsSentence sentence = (GpsSentence) event;

                    //如果经纬度不为0时，记录
                    if (sentence.getLatitude() != 0 || sentence.getLongitude() != 0) {
                        // result[0] becomes the latitude and result[1] the longitude of the stored
                        // point.
                        double[] result = GeoUtils.wgs84ToGcj02(sentence.getLatitude(), sentence.getLongitude());
                        parsedPoints.add(new LatLng(result[0], result[1]));
                        parsedSpeeds.add(sentence.getSpeed());
                    }
                }
            });

            //完成解析后在UI线程绘图，回调函数里面为子线程
            parser.addListener(DefaultNmeaEvent.class, new NmeaListener() {
                @Override
                public void eventFound(NmeaEvent event) {
                    holder.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first replaces anything left over from an earlier parse
                            // instead of appending to it.
                            holder.points.clear();
                            holder.points.addAll(parsedPoints);
                            holder.speeds.clear();
                            holder.speeds.addAll(parsedSpeeds);
                            holder.bindTrackInfo(bean);
                        }
                    });
                }
            });
            parser.parse();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
