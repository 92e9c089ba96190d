package com.calnobex.dashcam.analytics;

/**
 * 埋点统计入口，各方法均为空实现
 */
public class Analytics {
    /**
     * Every method in this class has an empty body, so each call does nothing, and adding or
     * removing calls changes no behaviour.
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
     * The name argument here and in trackEventNamedA and trackEventNamedB is accepted but ignored.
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
     * SnapshotPresenter calls this for a null bitmap, a saved file under 10 KB, and any exception
     * while saving.
     */
    public static void trackSnapshotFailed() {

    }

    public static void trackEventGg() {

    }

    /**
     * SnapshotPresenter calls this only after the record has been inserted through insertEditData.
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
}
