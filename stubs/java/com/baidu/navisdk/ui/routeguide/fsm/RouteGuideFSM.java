/* Stand-in for the Baidu navigation SDK's route-guide state machine: the host sets the state, events are kept in order. */
package com.baidu.navisdk.ui.routeguide.fsm;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideFSM {
    public static class Command {
        public static final String ENLARGE_OR_NARROW_BUTTON_CLICK = "[\u653e\u5927\u7f29\u5c0f]\u6309\u94ae\u70b9\u51fb";
    }

    private static final RouteGuideFSM sInstance = new RouteGuideFSM();
    private String mCurrentState;
    private final List<String> mEvents = new ArrayList<String>();

    public static RouteGuideFSM getInstance() {
        return sInstance;
    }

    /** "Car3D", "North2D", "BrowseMap", "SpaceSearch" or "Fullview". */
    public void setCurrentState(String state) {
        mCurrentState = state;
    }

    public String getCurrentState() {
        return mCurrentState;
    }

    public void run(String event) {
        mEvents.add(event);
    }

    public List<String> getEvents() {
        return mEvents;
    }
}
