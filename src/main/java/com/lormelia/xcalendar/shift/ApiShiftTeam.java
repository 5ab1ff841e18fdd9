/*
 * Keeps the shift team record in step between a local cache (ShiftCacheUtil) and the Bmob cloud
 * store. initShiftType seeds the cache with a new team that holds the initial type list.
 * addTeamInfo then saves that cached team for a user and writes the returned objectId back into
 * the cache, which updateTeamInfo needs to address the record later. Each network call checks
 * connectivity first and reports failure through the callback, with code -1 or the Bmob error
 * code.
 */
package com.lormelia.xcalendar.shift;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;

import java.util.List;

public class ApiShiftTeam {

    /**
     * Replaces whatever team is cached with a new one that has only the initial shift types, and
     * returns that same list.
     */
    public static List<ShiftTypeInfo> initShiftType() {
        List<ShiftTypeInfo> list = ShiftCacheUtil.getInitShiftType();
        ShiftTeam team = new ShiftTeam();
        team.setShiftTypeList(list);
        ShiftCacheUtil.setTeamInfo(team);
        return list;
    }

    public static void addTeamInfo(final Context mContext, Integer userId, final ApiDataCallback<ShiftTeam> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // Uploads the cached team as it stands, with this user's id added.
        ShiftTeam info = ShiftCacheUtil.getTeamInfo();
        info.setUserId(userId);
        info.save(new SaveListener() {
            @Override
            public void done(Object objectId, BmobException e) {
                if (e == null) {
                    String id = objectId.toString();
                    if (id == null || id.equals("")) {
                        back.onError(-1, "");
                    } else {
                        // The new objectId is stored on the team and cached, so later
                        // updateTeamInfo calls can target this record.
                        info.setObjectId(id);
                        ShiftCacheUtil.setTeamInfo(info);
                        back.onSuccess(info);
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * back may be null, and each path checks it before calling. The cache is rewritten only after
     * the server confirms the update.
     */
    public static void updateTeamInfo(final Context mContext, final ShiftTeam info, final ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            if (back != null) {
                back.onError(-1, "请连接网络后重试");
            }
            return;
        }
        info.update(info.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    ShiftCacheUtil.setTeamInfo(info);
                    if (back != null) {
                        back.onSuccess(true);
                    }
                } else if (back != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    public static void getTeamInfo(final Context mContext, int userId, final ApiDataCallback<ShiftTeam> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }

        BmobQuery<ShiftTeam> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.findObjects(new FindListener<ShiftTeam>() {
            @Override
            public void done(List<ShiftTeam> object, BmobException e) {
                // Only the first match is used; if several teams share the userId, the rest are
                // ignored. The result is returned without being written to the cache.
                if (e == null && object != null && object.size() > 0) {
                    ShiftTeam info = object.get(0);
                    back.onSuccess(info);
                } else if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                } else {
                    // no team stored for this user
                    back.onError(-1, "");
                }
            }
        });
    }
}
