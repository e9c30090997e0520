// Stand-in for the trinea android-common library, written from the app's calls: why an image
// could not be had.
package cn.trinea.android.common.entity;

public class FailedReason {

    private final Throwable mCause;

    public FailedReason(Throwable cause) {
        mCause = cause;
    }

    public Throwable getCause() {
        return mCause;
    }
}
