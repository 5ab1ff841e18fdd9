package com.dravovo.mdroid.event;

import android.app.Activity;

import com.dravovo.mdroid.model.UserInfo;

/**
 * EventBus events of the library.
 */
public class MDroidEvent {

    /** Finishes every live activity of the named class. */
    public static class FinishEvent {
        private String clsName;

        public FinishEvent(String clsName) {
            this.clsName = clsName;
        }

        public String getClsName() {
            return clsName;
        }
    }

    /** The user's answer to the agreement dialog. */
    public static class AgreementEvent {
        private boolean agree;

        public AgreementEvent(boolean agree) {
            this.agree = agree;
        }

        public boolean isAgree() {
            return agree;
        }
    }

    /** The theme colour changed. */
    public static class ThemeEvent {
    }

    /** The calendar settings (week start) changed. */
    public static class CalendarSwitchEvent {
    }

    /** op: 1 logged in, 2 logged out, 3 profile updated. */
    public static class UserEvent {
        private UserInfo user;
        private int op;

        public UserEvent(UserInfo user, int op) {
            this.user = user;
            this.op = op;
        }

        public UserInfo getUser() {
            return user;
        }

        public int getOp() {
            return op;
        }
    }

    public static class VerifyMobileEvent {
        private String mobile;

        public VerifyMobileEvent(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }
    }

    /** Posted once per synced table. */
    public static class SyncComplateEvent {
    }

    public static class HuaWeiParamEvent {
        private boolean mFlag;

        public HuaWeiParamEvent(boolean flag) {
            this.mFlag = flag;
        }

        public boolean ismFlag() {
            return mFlag;
        }
    }

    public static class AdvertRefreshEvent {
        private Activity activity;
        private int type;

        public AdvertRefreshEvent(Activity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        public Activity getActivity() {
            return activity;
        }

        public int getType() {
            return type;
        }
    }

    /** Whether the user agreed to watch a rewarded video. */
    public static class AdVideoEvent {
        private boolean agree;

        public AdVideoEvent(boolean agree) {
            this.agree = agree;
        }

        public boolean isAgree() {
            return agree;
        }
    }
}
