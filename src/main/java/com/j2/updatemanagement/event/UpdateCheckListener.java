/*
 * Reports an update check result: mandatory, optional or none, with the server's latest version
 * and a store flag.
 */
package com.j2.updatemanagement.event;

public interface UpdateCheckListener {

    void onMandatoryUpdateAvailable(String latestVersionNumberFromServer, Boolean isUpdatePlayStoreAvailable);

    void onOptionalUpdateAvailable(String latestVersionNumberFromServer, Boolean isUpdatePlayStoreAvailable);

    void onNoUpdateRequired();
}
