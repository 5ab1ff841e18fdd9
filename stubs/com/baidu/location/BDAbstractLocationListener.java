// Stand-in for the Baidu location SDK (com.baidu.location): receiver of location results.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
