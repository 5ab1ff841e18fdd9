// Stand-in for the Bmob cloud SDK (cn.bmob.v3): query result callback, called on the main Looper.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {

    /** list is empty, not null, when nothing matches; null with an error. */
    public abstract void done(List<T> list, BmobException e);
}
