/*
 * Event types posted on the event bus for the shift screens: a shift type change carrying an op
 * code and a payload, an app version type, and an empty range marker. ShiftCalendarFragment
 * rebuilds its marks and card when it receives a ShiftTypeEvent or a RangeEvent.
 */
package com.lormelia.xcalendar.shift;

//日历事件
public class ShiftEvent {
    public static class ShiftTypeEvent {
        private int op = 0;
        private Object obj;

        public ShiftTypeEvent(int op, Object obj) {
            this.op = op;
            this.obj = obj;
        }

        public int getOp() {
            return op;
        }

        public Object getObj() {
            return obj;
        }
    }

    public static class AppVerTypeEvent {
        private int type = -1;

        public AppVerTypeEvent(int type) {
            this.type = type;
        }
    }

    public static class RangeEvent {

    }
}
