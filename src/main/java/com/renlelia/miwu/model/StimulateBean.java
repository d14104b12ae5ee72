/*
 * need_watch_stimulate reads as false when the key is missing. steps is a String, so it is shown
 * without formatting.
 */
package com.renlelia.miwu.model;

/**
 * Body of POST /api/steps/exchange/stimulate: whether the step exchange needs a video first, and
 * the day's step limit shown then.
 */
public class StimulateBean {

    private boolean need_watch_stimulate;
    private String steps;

    public boolean isNeed_watch_stimulate() {
        return need_watch_stimulate;
    }

    public String getSteps() {
        return steps;
    }
}
