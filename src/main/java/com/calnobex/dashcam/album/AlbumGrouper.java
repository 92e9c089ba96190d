/*
 * Turns a flat list of album files into a sectioned list for a three-column grid. Each section is
 * a header bean (show type 1001, span 3), then its files (span 1), then 1002 placeholders that pad
 * the last row to three. getDateSections keys sections by the day part of each file's create time.
 * getTrackSections keys them by the end time of a track the file falls within, and keys files
 * outside every track by day. The group maps and seen-name lists are fields that carry over
 * between calls until clear(), so within each mode a file name placed once is not placed again,
 * and sections come out newest key first.
 */
package com.calnobex.dashcam.album;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumGrouper {

    /**
     * Track groups keyed by track end time, plus day keys for files outside every track; kept
     * across calls until clear().
     */
    private Map<String, List<ResourceBean>> groupsByEndTime = new HashMap<>();
    /**
     * Date groups keyed by "yyyy-MM-dd" text; kept across calls, so a later call still holds files
     * grouped earlier.
     */
    private Map<String, List<ResourceBean>> groupsByDate = new HashMap<>();
    /**
     * File names already placed by buildDateSections; a name found here is skipped, so a file
     * lands in at most one date group.
     */
    private List<String> seenFileNamesByDate = new ArrayList<>();
    /**
     * File names already placed by buildTrackSections, used the same way across both the track and
     * the day grouping in that method.
     */
    private List<String> seenFileNamesByTrack = new ArrayList<>();

    /**
     * Works in two passes: first buckets each file under its day key and records the distinct
     * keys, then emits, for each key, a header, that group's files and the placeholders. An
     * exception is logged and whatever was built so far is returned, so a null or empty list gives
     * an empty result.
     */
    private List<ResourceBean> buildDateSections(List<ResourceBean> list) {
        List<ResourceBean> result = new ArrayList<>();
        try {
            List<String> dates = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ResourceBean resourceBean = list.get(i);
                // Preview position is the index in the input list, so a duplicate skipped below
                // still gets one.
                resourceBean.setPreviewPosition(i);
                resourceBean.setSpanSize(1);

                // The group key is the text before the first space, so "yyyy-MM-dd HH:mm:ss" gives
                // "yyyy-MM-dd". A null create time becomes "", so such files are grouped under
                // the key "".
                String time = resourceBean.getOriginalFileCreateTime() != null ? resourceBean.getOriginalFileCreateTime() : "";
                String date = time.split(" ")[0];
                if (groupsByDate.containsKey(date)) {
                    List<ResourceBean> dateData = groupsByDate.get(date);
                    if (!seenFileNamesByDate.contains(resourceBean.getFileName())) {
                        seenFileNamesByDate.add(resourceBean.getFileName());
                        dateData.add(resourceBean);
                    }
                } else {
                    List<ResourceBean> dateData = new ArrayList<>();
                    if (!seenFileNamesByDate.contains(resourceBean.getFileName())) {
                        seenFileNamesByDate.add(resourceBean.getFileName());
                        dateData.add(resourceBean);
                    }
                    groupsByDate.put(date, dateData);
                }

                if (!dates.contains(date)) {
                    dates.add(date);
                }
            }
            // Sorting as text and then reversing puts the newest day first, because "yyyy-MM-dd"
            // sorts as text in date order; e.g. 2024-05-02, 2024-05-01, 2023-12-31.
            Collections.sort(dates);
            Collections.reverse(dates);

            String todayYear = Calendar.getInstance().get(Calendar.YEAR) + "";
            String lang = AppApplication.getInstance().getComponent().getString("default_language");
            for (int k = 0; k < dates.size(); k++) {
                List<ResourceBean> dateData = groupsByDate.get(dates.get(k));
                ResourceBean sectionBean = new ResourceBean();
                // 1001: section header
                sectionBean.setShowType(1001);
                try {
                    // The year is the text before the first "-". Same-year labels use
                    // formatDisplayDate alone, while other years add the year: as a "年" prefix in
                    // Japanese, otherwise as "," + year before each "-". A formatting failure is
                    // logged and leaves the header label unset.
                    String year = dates.get(k).split("-")[0];
                    if (todayYear.equals(year)) {
                        if (lang.toUpperCase().equals("ja".toUpperCase())) {
                            sectionBean.setShowDateStr(DateUtils.formatDisplayDate(dates.get(k) + " 00:00:00", 1).replace(" ", "").replace("-", "日-"));
                        } else {
                            sectionBean.setShowDateStr(DateUtils.formatDisplayDate(dates.get(k) + " 00:00:00", 1));
                        }
                    } else {
                        if (lang.toUpperCase().equals("ja".toUpperCase())) {
                            sectionBean.setShowDateStr(year + "年" + DateUtils.formatDisplayDate(dates.get(k) + " 00:00:00", 1).replace(" ", "").replace("-", "日-"));
                        } else {
                            sectionBean.setShowDateStr(DateUtils.formatDisplayDate(dates.get(k) + " 00:00:00", 1).replace("-", "," + year + "-"));
                        }
                    }

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                // the header spans the whole row of three
                sectionBean.setSpanSize(3);
                // Date sections have no track, so the track flag is false and the end address is
                // empty.
                sectionBean.setTrackData(false);
                sectionBean.setTrackEndAddress("");
                result.add(sectionBean);
                for (int j = 0; j < dateData.size(); j++) {
                    ResourceBean resourceBean = dateData.get(j);
                    resourceBean.setShowDateStr(sectionBean.getShowDateStr());
                    result.add(resourceBean);
                }

                // fill the last row up to three items with placeholders
                int addCount = dateData.size() % 3 != 0 ? (3 - dateData.size() % 3) : 0;
                // E.g. 4 files: 4 % 3 = 1, so 2 placeholders are added; 6 files give 0.
                for (int i = 0; i < addCount; i++) {
                    ResourceBean placeBean = new ResourceBean();
                    placeBean.setShowType(1002);
                    placeBean.setSpanSize(1);
                    result.add(placeBean);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * Returns null for an empty list or when no track data comes back. Otherwise it matches each
     * file against every track's start/end range, groups unmatched files by day in the same map,
     * and emits sections for the non-empty keys in descending order.
     */
    private List<ResourceBean> buildTrackSections(List<ResourceBean> list) {
        if (list.size() <= 0) {
            return null;
        }
        String lastTime = list.get(list.size() - 1).getOriginalFileCreateTime();
        String firstTime = list.get(0).getOriginalFileCreateTime();
        List<TrackBean> trackBeans = DeviceDataManager.getInstance().getHavePositionTimeData(lastTime, firstTime);
        if (trackBeans == null) return null;

        List<ResourceBean> result = new ArrayList<>();
        try {
            List<ResourceBean> placeHolderBeans = new ArrayList<>();
            List<String> endTimes = new ArrayList<>();
            Map<String, String> endAddressMap = new HashMap<>();
            Map<String, TrackBean> endTracks = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                ResourceBean resourceBean = list.get(i);
                resourceBean.setPreviewPosition(i);
                resourceBean.setSpanSize(1);
                // Counts the tracks this file falls within; zero sends it to day grouping below.
                int position = 0;
                String fileTime = resourceBean.getOriginalFileCreateTime();
                for (int j = 0; j < trackBeans.size(); j++) {
                    TrackBean trackBean = trackBeans.get(j);
                    String startTime = trackBean.getStartTime();
                    String endTime = trackBean.getEndTime();
                    List<ResourceBean> timeData = new ArrayList<>();
                    if (groupsByEndTime.containsKey(endTime)) {
                        timeData = groupsByEndTime.get(endTime);
                    }
                    // An inclusive range test by string order, which follows time order for
                    // equal-width "yyyy-MM-dd HH:mm:ss" text; a null create time matches no track.
                    // A file inside several tracks is added only to the first one, but every match
                    // still counts.
                    if (fileTime != null && fileTime.compareTo(startTime) >= 0 && fileTime.compareTo(endTime) <= 0) {
                        if (!seenFileNamesByTrack.contains(resourceBean.getFileName())) {
                            seenFileNamesByTrack.add(resourceBean.getFileName());
                            timeData.add(resourceBean);
                        }
                        position++;
                    }
                    // The group is stored for every track end time, even with no match; empty
                    // groups are dropped when the keys are filtered below.
                    groupsByEndTime.put(endTime, timeData);
                    // The end address and TrackBean are kept per end time for the headers; a later
                    // track with the same end time overwrites the earlier one.
                    endAddressMap.put(endTime, trackBean.getEndAddress());
                    endTracks.put(endTime, trackBean);
                }

                if (position == 0) {
                    placeHolderBeans.add(resourceBean);
                }
            }

            // files outside any track are grouped by their date
            for (int i = 0; i < placeHolderBeans.size(); i++) {
                ResourceBean resourceBean = placeHolderBeans.get(i);
                String time = resourceBean.getOriginalFileCreateTime() != null ? resourceBean.getOriginalFileCreateTime() : "";
                String date = time.split(" ")[0];
                // Day keys share groupsByEndTime with track end times; a day key has 10
                // characters, which the header loop uses to tell the two apart.
                if (groupsByEndTime.containsKey(date)) {
                    List<ResourceBean> timeData = groupsByEndTime.get(date);
                    if (!seenFileNamesByTrack.contains(resourceBean.getFileName())) {
                        seenFileNamesByTrack.add(resourceBean.getFileName());
                        timeData.add(resourceBean);
                    }
                } else {
                    List<ResourceBean> timeData = new ArrayList<>();
                    if (!seenFileNamesByTrack.contains(resourceBean.getFileName())) {
                        seenFileNamesByTrack.add(resourceBean.getFileName());
                        timeData.add(resourceBean);
                    }
                    groupsByEndTime.put(date, timeData);
                }
            }

            Iterator iter = groupsByEndTime.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                endTimes.add((String) entry.getKey());
            }
            // Descending text order. On the same day, a track key such as "2024-05-01 18:30:00"
            // lands above the day key "2024-05-01", because a prefix sorts first before the
            // reverse, so that day's track sections precede its untracked files.
            Collections.sort(endTimes);
            Collections.reverse(endTimes);

            // Drops keys whose group is empty, such as tracks no file fell within.
            List<String> tempEndTimes = new ArrayList<>();
            for (int k = 0; k < endTimes.size(); k++) {
                List<ResourceBean> resourceBeans = groupsByEndTime.get(endTimes.get(k));
                if (resourceBeans.size() > 0) {
                    tempEndTimes.add(endTimes.get(k));
                }
            }
            endTimes = tempEndTimes;

            String todayYear = Calendar.getInstance().get(Calendar.YEAR) + "";
            String lang = AppApplication.getInstance().getComponent().getString("default_language");
            for (int k = 0; k < endTimes.size(); k++) {
                List<ResourceBean> resourceBeans = groupsByEndTime.get(endTimes.get(k));
                ResourceBean sectionBean = new ResourceBean();
                // Only track end times have entries here; day keys get an empty address and a null
                // TrackBean.
                if (endAddressMap.containsKey(endTimes.get(k))) {
                    sectionBean.setTrackEndAddress(endAddressMap.get(endTimes.get(k)));
                } else {
                    sectionBean.setTrackEndAddress("");
                }
                if (endTracks.containsKey(endTimes.get(k))) {
                    sectionBean.setTrackBean(endTracks.get(endTimes.get(k)));
                } else {
                    sectionBean.setTrackBean(null);
                }
                // 1001: section header
                sectionBean.setShowType(1001);
                try {
                    String year = endTimes.get(k).split("-")[0];
                    if (todayYear.equals(year)) {
                        if (lang.toUpperCase().equals("ja".toUpperCase())) {
                            sectionBean.setShowDateStr(DateUtils.formatDisplayDate(endTimes.get(k) + " 00:00:00", 1).replace(" ", "").replace("-", "日-"));
                        } else {
                            sectionBean.setShowDateStr(DateUtils.formatDisplayDate(endTimes.get(k) + " 00:00:00", 1));
                        }
                    } else {
                        if (lang.toUpperCase().equals("ja".toUpperCase())) {
                            sectionBean.setShowDateStr(year + "年" + DateUtils.formatDisplayDate(endTimes.get(k) + " 00:00:00", 1).replace(" ", "").replace("-", "日-"));
                        } else {
                            sectionBean.setShowDateStr(DateUtils.formatDisplayDate(endTimes.get(k) + " 00:00:00", 1).replace("-", "," + year + "-"));
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                // the header spans the whole row of three
                sectionBean.setSpanSize(3);
                sectionBean.setTrackEndAddress(sectionBean.getTrackEndAddress());
                // keys longer than a date are track end times
                if (endTimes.get(k).length() > 10) {
                    sectionBean.setTrackData(true);
                } else {
                    sectionBean.setTrackData(false);
                }

                result.add(sectionBean);
                for (int j = 0; j < resourceBeans.size(); j++) {
                    ResourceBean resourceBean = resourceBeans.get(j);
                    resourceBean.setShowDateStr(sectionBean.getShowDateStr());
                    result.add(resourceBean);
                }

                // fill the last row up to three items with placeholders
                int addCount = resourceBeans.size() % 3 != 0 ? (3 - resourceBeans.size() % 3) : 0;
                for (int i = 0; i < addCount; i++) {
                    ResourceBean placeBean = new ResourceBean();
                    placeBean.setShowType(1002);
                    placeBean.setSpanSize(1);
                    result.add(placeBean);
                }
            }

            // Renumbers preview positions in display order over files only, skipping 1001 headers
            // and 1002 placeholders, and replaces the input-index values set earlier. E.g. header,
            // A, B, placeholder, header, C gives A=0, B=1, C=2.
            int position = 0;
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getShowType() != 1001 && result.get(i).getShowType() != 1002) {
                    result.get(i).setPreviewPosition(position);
                    position = position + 1;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * Empties all four shared collections so the next build starts with no earlier groups or seen
     * names; AlbumLoader.onStart calls it.
     */
    public void clear() {
        groupsByEndTime.clear();
        groupsByDate.clear();
        seenFileNamesByDate.clear();
        seenFileNamesByTrack.clear();
    }

    /**
     * The result depends on groups left by earlier calls since the last clear().
     */
    public List<ResourceBean> getDateSections(List<ResourceBean> list) {
        return buildDateSections(list);
    }

    /**
     * May return null, for empty input or missing track data.
     */
    public List<ResourceBean> getTrackSections(List<ResourceBean> list) {
        return buildTrackSections(list);
    }
}
