// Stand-in for the Bmob cloud SDK (cn.bmob.v3): an error with Bmob's numeric code.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    private final int mErrorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
