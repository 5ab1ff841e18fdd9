// Stand-in for the Bmob cloud SDK (cn.bmob.v3): update/delete result callback, called on the main Looper.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {

    /** e is null on success. */
    public abstract void done(BmobException e);
}
