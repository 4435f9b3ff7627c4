/*
 * Declares the callbacks through which a single-file download reports its start, progress, outcome
 * and cancellation.
 */
package com.example.zxjt108.util;

public interface SingleFileDownlodListener {
    void onDownloadStart();
    void onDownloadFall(int ResultState, String downUrl);
    void onDownloadSuccess(byte[] bytes, String savePath);
    void onDownloading(int progress);
    void onCancleDownload();
}
