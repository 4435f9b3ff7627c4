/*
 * Callback interface pairing an int-returning database fetch with a UI-update hook.
 */
package com.example.zxjt108.util;

public interface ListRefreshListener {
    void refreshFinishUpdateUI();
    int getDataFromDatabase();
}
