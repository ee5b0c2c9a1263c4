/*
 * Stand-in for the maker's update SDK (com.daldato.appupdate): the answers of an update check.
 */
package com.daldato.appupdate;

import java.util.Map;

public interface UpdateCheckCallback {
    void onUpdateAvailable(int newVersionCode, String newVersionName, String newVersionDescription,
            int updateLevel, Map moduleVersions);

    void onNoUpdate();

    void onNetworkError();
}
