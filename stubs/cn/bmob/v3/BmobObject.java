// Stand-in for the Bmob cloud SDK (cn.bmob.v3): a row of a cloud table, kept on the device by BmobStore.
// save assigns the objectId; update writes the fields that are set (null fields are not sent, as with
// Bmob); delete removes the row.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;

public class BmobObject implements Serializable {

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getTableName() {
        return BmobStore.tableOf(getClass());
    }

    public void save(SaveListener<String> listener) {
        BmobException e = BmobStore.checkInit();
        if (e == null) {
            objectId = BmobStore.newObjectId();
            createdAt = updatedAt = BmobStore.now();
            BmobStore.put(getTableName(), BmobStore.GSON.toJsonTree(this).getAsJsonObject());
        }
        final BmobException error = e;
        final String id = objectId;
        BmobStore.post(() -> listener.done(error == null ? id : null, error));
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    public void update(String objectId, UpdateListener listener) {
        BmobException e = BmobStore.checkInit();
        if (e == null) {
            e = BmobStore.update(getTableName(), objectId, BmobStore.GSON.toJsonTree(this).getAsJsonObject());
        }
        final BmobException error = e;
        BmobStore.post(() -> listener.done(error));
    }

    public void delete(UpdateListener listener) {
        BmobException e = BmobStore.checkInit();
        if (e == null && !BmobStore.remove(getTableName(), objectId)) {
            e = new BmobException(101, "object not found for " + objectId + ".");
        }
        final BmobException error = e;
        BmobStore.post(() -> listener.done(error));
    }
}
