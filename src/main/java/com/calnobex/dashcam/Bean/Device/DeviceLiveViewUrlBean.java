/*
 * Carries two link strings, one for movie and one for photo live view, inside a LIST object;
 * nothing here builds, checks or opens them.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceLiveViewUrlBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        /**
         * Either link is null if never set, so callers must check it before use.
         */
        private String MovieLiveViewLink;
        private String PhotoLiveViewLink;

        public String getMovieLiveViewLink() {
            return MovieLiveViewLink;
        }

        public String getPhotoLiveViewLink() {
            return PhotoLiveViewLink;
        }

        public void setMovieLiveViewLink(String MovieLiveViewLink) {
            this.MovieLiveViewLink = MovieLiveViewLink;
        }

        public void setPhotoLiveViewLink(String PhotoLiveViewLink) {
            this.PhotoLiveViewLink = PhotoLiveViewLink;
        }
    }
}
