// Stand-in for the Bmob cloud SDK (cn.bmob.v3): a query by equality over a table kept on the device.
// The table is the one of the listener's type argument (new FindListener<ShiftTeam>(){...}), as in the SDK.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {

    private final Map<String, Object> mWhere = new LinkedHashMap<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        mWhere.put(key, value);
        return this;
    }

    public void findObjects(FindListener<T> listener) {
        BmobException e = BmobStore.checkInit();
        List<T> list = null;
        Class<?> cls = BmobStore.typeArgument(listener, FindListener.class);
        if (e == null && cls == null) {
            e = new BmobException(9015, "unknown table: give the FindListener a type argument");
        }
        if (e == null) {
            list = new ArrayList<>();
            for (JsonObject row : BmobStore.find(BmobStore.tableOf(cls), mWhere)) {
                list.add(BmobStore.toObject(row, cls));
            }
        }
        final BmobException error = e;
        final List<T> result = list;
        BmobStore.post(() -> listener.done(result, error));
    }
}
