/*
 * Pairs a guide image identifier, held as an int, with its guide text.
 */
package com.calnobex.dashcam.Bean.APP;

public class GuideModel {
    public int guideImg;
    public String guideContent;

    public GuideModel(int guideImg, String guideContent) {
        this.guideImg = guideImg;
        this.guideContent = guideContent;
    }
}
