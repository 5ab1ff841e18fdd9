// Stand-in for the Baidu location SDK (com.baidu.location): one location result.
package com.baidu.location;

public class BDLocation {

    /** A fix from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server could not give a fix. */
    public static final int TypeServerError = 167;

    private final int mLocType;
    private final Address mAddress;

    public BDLocation(int locType, Address address) {
        mLocType = locType;
        mAddress = address;
    }

    public int getLocType() {
        return mLocType;
    }

    /** null on a failed fix or when the option did not ask for the address. */
    public Address getAddress() {
        return mAddress;
    }
}
