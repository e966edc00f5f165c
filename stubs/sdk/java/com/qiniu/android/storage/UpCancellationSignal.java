/*
 * Stand-in for the Qiniu upload SDK's cancellation signal, asked while the bytes are sent.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
