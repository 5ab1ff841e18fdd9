package com.lormelia.core.bmob.service;

import android.content.Context;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.BmobInfo;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.work.attendance.AttendanceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Two-way sync of the user's local reminder, bill and attendance tables with Bmob. Each table keeps
 * (in a preference) which local id is which cloud object since the last sync, and is merged
 * against it: a row on both sides keeps the local copy (uploaded over the cloud one); a new local
 * row is uploaded; a new cloud row is downloaded; a synced row missing on one side was deleted
 * there and is deleted on the other. The tables run in four sets (todos, notes and birthdays;
 * alarms; bills; attendance), each posting one SyncComplateEvent when done.
 */
public class SynUtil {

    private static final Class<?>[][] SETS = {{ScheduleInfo.class, NoteInfo.class, RememberInfo.class},
            {AlarmInfo.class}, {FinancialInfo.class}, {AttendanceInfo.class}};
    public static final String KEY_SYN_TIME = "sp_key_syn_time";
    private static final String KEY_SYNCED = "sp_key_syn_";

    private static boolean sRunning;

    public static boolean isRunning() {
        return sRunning;
    }

    /**
     * Syncs every table of the logged-in user; a run already going is not started twice.
     */
    public static void synDataAll(Context context) {
        UserInfo user = CoreAppData.getMyUserInfo();
        if (sRunning || user == null || user.getUserId() == null || CoreAppData.db == null) {
            return;
        }
        sRunning = true;
        syncSet(user.getUserId(), 0, 0);
    }

    /**
     * After a log-in: what was synced before belongs to another session, so every local row is
     * taken as the user's new data and every cloud row of the user is fetched.
     */
    public static void synDataAllLogin(Context context) {
        for (Class<?>[] set : SETS) {
            for (Class<?> cls : set) {
                PrefsUtil.setString(KEY_SYNCED + cls.getSimpleName(), "");
            }
        }
        synDataAll(context);
    }

    private static void syncSet(int userId, int set, int table) {
        if (table == SETS[set].length) {
            boolean last = set + 1 == SETS.length;
            if (last) {
                // Finished before the last event, so its subscribers see the run over.
                PrefsUtil.setString(KEY_SYN_TIME, TimeUtils.formatDateTime(new Date()));
                sRunning = false;
            }
            EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
            if (!last) {
                syncSet(userId, set + 1, 0);
            }
            return;
        }
        syncTable(SETS[set][table], userId, () -> syncSet(userId, set, table + 1));
    }

    private static void syncTable(Class<?> cls, int userId, Runnable next) {
        query(cls, userId, (remote, e) -> {
            if (e != null) {
                next.run();
                return;
            }
            List<BmobInfo> local = new ArrayList<>();
            try {
                List<?> rows = CoreAppData.db.findAll(cls);
                if (rows != null) {
                    for (Object row : rows) {
                        local.add((BmobInfo) row);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                next.run();
                return;
            }
            Map<String, String> synced = getSynced(cls);
            apply(cls, userId, merge(local, new ArrayList<>(remote), synced), synced, next);
        });
    }

    /**
     * What a merge does: rows to upload, cloud rows to overwrite with the local copy (their
     * objectId set), rows to download, and rows to delete locally or in the cloud.
     */
    static class Plan {
        final List<BmobInfo> upload = new ArrayList<>();
        final List<BmobInfo> update = new ArrayList<>();
        final List<BmobInfo> download = new ArrayList<>();
        final List<BmobInfo> deleteLocal = new ArrayList<>();
        final List<BmobInfo> deleteRemote = new ArrayList<>();
    }

    /**
     * Merges a table's local rows with the user's cloud rows; synced maps local id to objectId as
     * of the last sync.
     */
    static Plan merge(List<BmobInfo> local, List<BmobInfo> remote, Map<String, String> synced) {
        Plan plan = new Plan();
        Set<String> remoteIds = new HashSet<>();
        for (BmobInfo r : remote) {
            remoteIds.add(r.getObjectId());
        }
        Set<String> kept = new HashSet<>();
        for (BmobInfo l : local) {
            String objectId = synced.get(String.valueOf(idOf(l)));
            if (objectId == null) {
                plan.upload.add(l);
            } else if (remoteIds.contains(objectId)) {
                l.setObjectId(objectId);
                plan.update.add(l);
                kept.add(objectId);
            } else {
                plan.deleteLocal.add(l);
            }
        }
        for (BmobInfo r : remote) {
            if (kept.contains(r.getObjectId())) {
                continue;
            }
            if (synced.containsValue(r.getObjectId())) {
                plan.deleteRemote.add(r);
            } else {
                plan.download.add(r);
            }
        }
        return plan;
    }

    /**
     * Carries out a plan: the local changes at once, the cloud ones one by one; then stores the
     * new id map and goes on.
     */
    private static void apply(Class<?> cls, int userId, Plan plan, Map<String, String> synced, Runnable next) {
        int[] pending = {1 + plan.upload.size() + plan.update.size() + plan.deleteRemote.size()};
        Runnable step = () -> {
            if (--pending[0] == 0) {
                PrefsUtil.setString(KEY_SYNCED + cls.getSimpleName(), CoreAppData.getGson().toJson(synced));
                next.run();
            }
        };
        try {
            for (BmobInfo l : plan.deleteLocal) {
                if (l instanceof AlarmInfo) {
                    ((AlarmInfo) l).delete();
                }
                CoreAppData.db.deleteById(cls, idOf(l));
                synced.remove(String.valueOf(idOf(l)));
            }
            for (BmobInfo r : plan.download) {
                // The cloud row's own local id is another device's; the insert gives a new one.
                CoreAppData.db.saveBindingId(r);
                synced.put(String.valueOf(idOf(r)), r.getObjectId());
                if (r instanceof AlarmInfo) {
                    ((AlarmInfo) r).schedule();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (BmobInfo l : plan.upload) {
            l.setUserId(userId);
            l.save(new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) {
                        synced.put(String.valueOf(idOf(l)), objectId);
                        try {
                            CoreAppData.db.update(l, "userId");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    step.run();
                }
            });
        }
        for (BmobInfo l : plan.update) {
            l.setUserId(userId);
            l.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    step.run();
                }
            });
        }
        for (BmobInfo r : plan.deleteRemote) {
            r.delete(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        synced.values().remove(r.getObjectId());
                    }
                    step.run();
                }
            });
        }
        step.run();
    }

    private static Map<String, String> getSynced(Class<?> cls) {
        String json = PrefsUtil.getString(KEY_SYNCED + cls.getSimpleName());
        Map<String, String> map = json.equals("") ? null
                : CoreAppData.getGson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map == null ? new HashMap<>() : map;
    }

    /**
     * The local id of a row (every synced table has an int column id).
     */
    static int idOf(Object row) {
        try {
            return row.getClass().getField("id").getInt(row);
        } catch (Exception e) {
            return 0;
        }
    }

    private interface Found {
        void done(List<? extends BmobInfo> list, BmobException e);
    }

    /**
     * The user's cloud rows of a table. The listener's type argument names the table.
     */
    private static void query(Class<?> cls, int userId, Found found) {
        if (cls == ScheduleInfo.class) {
            new BmobQuery<ScheduleInfo>().addWhereEqualTo("userId", userId).findObjects(new FindListener<ScheduleInfo>() {
                @Override
                public void done(List<ScheduleInfo> list, BmobException e) {
                    found.done(list, e);
                }
            });
        } else if (cls == NoteInfo.class) {
            new BmobQuery<NoteInfo>().addWhereEqualTo("userId", userId).findObjects(new FindListener<NoteInfo>() {
                @Override
                public void done(List<NoteInfo> list, BmobException e) {
                    found.done(list, e);
                }
            });
        } else if (cls == RememberInfo.class) {
            new BmobQuery<RememberInfo>().addWhereEqualTo("userId", userId).findObjects(new FindListener<RememberInfo>() {
                @Override
                public void done(List<RememberInfo> list, BmobException e) {
                    found.done(list, e);
                }
            });
        } else if (cls == AlarmInfo.class) {
            new BmobQuery<AlarmInfo>().addWhereEqualTo("userId", userId).findObjects(new FindListener<AlarmInfo>() {
                @Override
                public void done(List<AlarmInfo> list, BmobException e) {
                    found.done(list, e);
                }
            });
        } else if (cls == FinancialInfo.class) {
            new BmobQuery<FinancialInfo>().addWhereEqualTo("userId", userId).findObjects(new FindListener<FinancialInfo>() {
                @Override
                public void done(List<FinancialInfo> list, BmobException e) {
                    found.done(list, e);
                }
            });
        } else {
            new BmobQuery<AttendanceInfo>().addWhereEqualTo("userId", userId).findObjects(new FindListener<AttendanceInfo>() {
                @Override
                public void done(List<AttendanceInfo> list, BmobException e) {
                    found.done(list, e);
                }
            });
        }
    }
}
