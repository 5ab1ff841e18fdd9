package com.lormelia.core.ring;

import com.lormelia.core.model.RingInfo;

/**
 * Ring events.
 */
public class MusicEvent {

    /**
     * A ring was downloaded for use as an alarm ring: its local file.
     */
    public static class MusicSelectEvent {
        private RingInfo ringInfo;

        public MusicSelectEvent(RingInfo ringInfo) {
            this.ringInfo = ringInfo;
        }

        public RingInfo getRingInfo() {
            return ringInfo;
        }
    }
}
