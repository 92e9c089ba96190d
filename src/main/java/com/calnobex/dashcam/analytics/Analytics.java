/*
 * Gathers the app's tracking hooks as static methods, and every one has an empty body: calling any
 * of them records nothing, returns at once and ignores its argument. SnapshotPresenter calls
 * trackSnapshotSaved and trackSnapshotFailed inline on a worker thread, which costs nothing
 * because no code runs.
 */
package com.calnobex.dashcam.analytics;

/**
 * 埋点统计入口，各方法均为空实现
 */
public class Analytics {
    /**
     * Like all hooks here, this one has no effect, so a call can be added or removed without
     * changing behaviour.
     */
    public static void trackEventA() {}

    public static void trackEventA0() {}

    public static void trackEventB() {}

    public static void trackEventB0() {}

    public static void trackEventC() {}

    public static void trackEventC0() {}

    public static void trackEventD() {}

    public static void trackEventD0() {}

    public static void trackEventE() {}

    public static void trackEventE0() {}

    public static void trackEventF() {}

    public static void trackEventF0() {}

    public static void trackEventG() {}

    public static void trackEventG0() {}

    public static void trackEventH() {}

    public static void trackEventI() {}

    public static void trackEventJ() {}

    public static void trackEventK() {}

    public static void trackEventL() {}

    public static void trackEventM() {}

    /**
     * The name is ignored, so null or any string is accepted.
     */
    public static void trackEventN(String name) {}

    public static void trackEventO() {}

    public static void trackEventP() {}

    public static void trackEventQ() {}

    public static void trackEventR() {}

    public static void trackEventS() {}

    public static void trackEventT() {}

    public static void trackEventU() {}

    public static void trackEventV() {}

    public static void trackEventW() {}

    public static void trackEventX() {}

    public static void trackEventY() {}

    public static void trackEventZ() {}

    /**
     * Takes a name that the empty body drops; null causes no error.
     */
    public static void trackEventNamedA(String name) {
    }

    public static void trackEventA1() {

    }

    public static void trackEventNamedB(String name) {
    }

    public static void trackEventB1() {

    }

    public static void trackEventCc() {

    }

    public static void trackEventC1() {

    }

    public static void trackEventDd() {

    }

    public static void trackEventD1() {

    }

    public static void trackEventEe() {

    }

    public static void trackEventE1() {

    }

    public static void trackEventFf() {

    }

    /**
     * SnapshotPresenter calls this for a null bitmap, a saved file under 10 KB and any exception
     * during the save.
     */
    public static void trackSnapshotFailed() {

    }

    public static void trackEventGg() {

    }

    /**
     * SnapshotPresenter calls this right after insertEditData, before onItemSelected.
     */
    public static void trackSnapshotSaved() {

    }

    public static void trackEventHh() {

    }

    public static void trackEventH1() {

    }

    public static void trackEventIi() {

    }

    public static void trackEventI1() {

    }

    public static void trackEventJj() {

    }

    public static void trackEventJ1() {

    }

    public static void trackEventKk() {

    }

    public static void trackEventK1() {

    }

    public static void trackEventLl() {

    }

    public static void trackEventL1() {

    }

    public static void trackEventMm() {

    }

    public static void trackEventM1() {

    }

    public static void trackEventNn() {

    }

    public static void trackEventN1() {

    }

    public static void trackEventOo() {

    }

    public static void trackEventO1() {

    }

    public static void trackEventPp() {

    }

    public static void trackEventP1() {

    }

    public static void trackEventQq() {

    }

    public static void trackEventQ1() {

    }

    public static void trackEventRr() {

    }

    public static void trackEventR1() {

    }

    public static void trackEventSs() {

    }

    public static void trackEventS1() {

    }

    public static void trackEventTt() {

    }

    public static void trackEventT1() {

    }

    public static void trackEventUu() {

    }

    public static void trackEventU1() {

    }

    public static void trackEventVv() {

    }

    public static void trackEventV1() {

    }

    public static void trackEventWw() {

    }

    public static void trackEventW1() {

    }

    public static void trackEventXx() {

    }

    public static void trackEventX1() {

    }

    public static void trackEventYy() {

    }

    public static void trackEventY1() {

    }

    public static void trackEventZz() {

    }

    public static void trackEventZ1() {

    }

    /**
     * The event name is discarded; nothing is buffered for later sending.
     */
    public static void logEvent(String name) {}

    public static void onAutoBackupDisabled() {}

    public static void onAutoBackupEnabled() {}

    public static void onMapSnapshotShared() {}

    /**
     * report, reportError and reportStatus all drop their name argument in the same way.
     */
    public static void report(String name) {}

    public static void reportError(String name) {}

    public static void reportStatus(String name) {}

    public static void trackAddRoadBook() {}

    /**
     * The link is not opened, stored or checked.
     */
    public static void trackBannerOpen(String link) {}

    public static void trackClassOneVideoSave() {}

    public static void trackClassOneVideoShare() {}

    public static void trackClassTwoVideoSave() {}

    public static void trackClassTwoVideoShare() {}

    public static void trackConnectFail() {}

    public static void trackConnectMessageShown() {}

    public static void trackConnectSuccess() {}

    public static void trackConnectionGuidePage() {}

    public static void trackDashcamIntroPage() {}

    public static void trackDeviceTestClick() {}

    public static void trackEmergencyDownloadFail() {}

    public static void trackEmergencyDownloadRequest() {}

    public static void trackEmergencyDownloadSuccess() {}

    /**
     * A generic named event that, like the rest, discards the name.
     */
    public static void trackEvent(String name) {}

    public static void trackExtensionDialogClose() {}

    public static void trackExtensionDialogNeverShow() {}

    public static void trackExtensionDialogOpen() {}

    public static void trackExtensionSubmitted() {}

    public static void trackFaqOpened() {}

    public static void trackFaqPage() {}

    public static void trackFeedbackClick() {}

    public static void trackFeedbackClickWithLevel() {}

    public static void trackFeedbackOpen() {}

    public static void trackFeedbackSubmit() {}

    /**
     * With no body here or in trackFilterSaved, a filter save is counted neither as success nor as
     * failure.
     */
    public static void trackFilterSaveFailed() {}

    public static void trackFilterSaved() {}

    public static void trackFilterShown() {}

    public static void trackFinishClick() {}

    public static void trackFinishClickWithLevel() {}

    public static void trackFirmwareDownloaded() {}

    public static void trackFirmwareUpdateShown() {}

    public static void trackFirmwareUploaded() {}

    public static void trackGpsConnectionGuidePage() {}

    public static void trackHelpClick() {}

    public static void trackHelpEntryClick() {}

    public static void trackImageSave() {}

    public static void trackImageShare() {}

    public static void trackImageSnapshotDownloadFail() {}

    public static void trackImageSnapshotDownloadRequest() {}

    public static void trackImageSnapshotDownloadSuccess() {}

    public static void trackInstallationGuidePage() {}

    public static void trackIntroductionClick() {}

    public static void trackLoginClick() {}

    public static void trackLoginSuccess() {}

    public static void trackMovieDownloadFail() {}

    public static void trackMovieDownloadRequest() {}

    public static void trackMovieDownloadSuccess() {}

    public static void trackRegisterSuccess() {}

    public static void trackRegisterTabClick() {}

    public static void trackReviewClick() {}

    public static void trackRoadBookList() {}

    public static void trackSetWifiClick() {}

    public static void trackSnapshotClick() {}

    public static void trackSyncFailure() {}

    public static void trackSyncStart() {}

    public static void trackSyncSuccess() {}

    public static void trackTestingClick() {}

    public static void trackTravelTrackEvent() {}

    public static void trackUpdateRequired() {}

    public static void trackUpgradeFailed() {}

    public static void trackVideoSave() {}

    public static void trackVideoShare() {}

    public static void trackVideoSnapshotDownloadFail() {}

    public static void trackVideoSnapshotDownloadRequest() {}

    public static void trackVideoSnapshotDownloadSuccess() {}
}
