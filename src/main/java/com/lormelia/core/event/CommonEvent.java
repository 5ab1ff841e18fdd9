package com.lormelia.core.event;

/**
 * EventBus events of the core modules.
 */
public class CommonEvent {

    /**
     * A reminder table changed. type is a RemindType value (0 for any/all), op 0 a plain change,
     * -1 all data cleared, -2 all data re-read after a sync.
     */
    public static class RefreshCalendarEvent {
        private int type;
        private int op;
        private Object obj;

        public RefreshCalendarEvent(int type, int op, Object obj) {
            this.type = type;
            this.op = op;
            this.obj = obj;
        }

        public int getType() {
            return type;
        }

        public int getOp() {
            return op;
        }

        public Object getObj() {
            return obj;
        }
    }

    /**
     * The date changed (midnight, time or time zone set).
     */
    public static class DateChangedEvent {
    }

    /**
     * A calendar card was tapped: 0 the almanac card, 1 the weather card.
     */
    public static class CardClickEvent {
        private int position;

        public CardClickEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
