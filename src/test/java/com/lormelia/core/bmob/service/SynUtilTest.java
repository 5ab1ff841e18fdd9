/*
 * Checks SynUtil.merge, which takes local rows, remote rows and a map from each local id, as text,
 * to the objectId it was last synced under. It returns a Plan that sorts the rows into update,
 * upload, download, deleteLocal and deleteRemote. local builds a row without an objectId and
 * remote builds one with an objectId.
 */
package com.lormelia.core.bmob.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.model.ScheduleInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The merge rules of the sync: a row on both sides, a row on one side.
 */
public class SynUtilTest {

    private static ScheduleInfo local(int id, String title) {
        ScheduleInfo info = new ScheduleInfo();
        info.id = id;
        info.title = title;
        return info;
    }

    private static ScheduleInfo remote(String objectId, int id, String title) {
        ScheduleInfo info = local(id, title);
        info.setObjectId(objectId);
        return info;
    }

    /**
     * Keys are local ids written as strings, such as "3", and values are remote objectIds.
     */
    private static Map<String, String> synced(String localId, String objectId) {
        Map<String, String> map = new HashMap<>();
        map.put(localId, objectId);
        return map;
    }

    @Test
    public void rowOnBothSidesKeepsTheLocalCopy() {
        ScheduleInfo mine = local(3, "本地改过");
        // Local 3 is mapped to o1, and o1 is among the remote rows, so the two count as one row;
        // the local copy is chosen whatever the remote title says.
        SynUtil.Plan plan = SynUtil.merge(Arrays.<BmobInfo>asList(mine),
                Arrays.<BmobInfo>asList(remote("o1", 9, "云端旧的")), synced("3", "o1"));

        assertEquals(1, plan.update.size());
        assertSame(mine, plan.update.get(0));
        // merge writes the matched objectId into the local object itself, so updating it targets
        // the same remote row.
        assertEquals("o1", mine.getObjectId());
        assertTrue(plan.upload.isEmpty());
        assertTrue(plan.download.isEmpty());
        assertTrue(plan.deleteLocal.isEmpty());
        assertTrue(plan.deleteRemote.isEmpty());
    }

    @Test
    public void newRowOnOneSideGoesToTheOther() {
        ScheduleInfo mine = local(1, "新建");
        ScheduleInfo theirs = remote("o2", 1, "另一台设备新建");
        // Same local id on both devices: still two different rows.
        SynUtil.Plan plan = SynUtil.merge(Arrays.<BmobInfo>asList(mine), Arrays.<BmobInfo>asList(theirs),
                new HashMap<>());

        assertEquals(Collections.singletonList(mine), plan.upload);
        assertEquals(Collections.singletonList(theirs), plan.download);
        assertTrue(plan.update.isEmpty());
    }

    @Test
    public void syncedRowMissingOnOneSideIsDeletedOnTheOther() {
        ScheduleInfo mine = local(5, "云端已删");
        ScheduleInfo theirs = remote("o7", 2, "本地已删");
        // Local 5 was synced as o6, which is no longer remote, and o7 was synced from local 2,
        // which is no longer local, so each side's deletion carries over to the other side.
        Map<String, String> synced = synced("5", "o6");
        synced.put("2", "o7");
        SynUtil.Plan plan = SynUtil.merge(Arrays.<BmobInfo>asList(mine), Arrays.<BmobInfo>asList(theirs), synced);

        assertEquals(Collections.singletonList(mine), plan.deleteLocal);
        assertEquals(Collections.singletonList(theirs), plan.deleteRemote);
        // Rows headed for deletion are neither uploaded nor downloaded again.
        assertTrue(plan.upload.isEmpty());
        assertTrue(plan.download.isEmpty());
    }
}
