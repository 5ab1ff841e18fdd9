package com.lormelia.core.account.event;

/**
 * Account events.
 */
public class FinancicalEvent {

    /**
     * The bills changed. op 0 a plain change; obj the bill when there is one.
     */
    public static class UpdateEvent {
        private int op;
        private Object obj;

        public UpdateEvent(int op, Object obj) {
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
}
