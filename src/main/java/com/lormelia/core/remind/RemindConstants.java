package com.lormelia.core.remind;

/**
 * Reminder kinds. The numbers are stored and passed between screens; 0 means "any kind" in
 * CommonEvent.RefreshCalendarEvent and -1 is the wallet in the publish dialog, so neither is used.
 */
public class RemindConstants {

    public enum RemindType {
        Todo(1), Alarm(2), Notes(3), Brithday(4), Anniversary(5), Account(6), Holiday(7);

        private final int type;

        RemindType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
