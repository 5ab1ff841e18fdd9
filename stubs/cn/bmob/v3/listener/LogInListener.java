// Stand-in for the Bmob cloud SDK (cn.bmob.v3): result callback, called on the main Looper.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class LogInListener<T> {

    /** Exactly one of the two is non-null. */
    public abstract void done(T result, BmobException e);
}
