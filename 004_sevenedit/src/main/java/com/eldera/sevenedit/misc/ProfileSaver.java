/*
 * Keeps the App passed to its constructor in a package-visible field.
 */
package com.eldera.sevenedit.misc;

import com.eldera.sevenedit.App;

public class ProfileSaver {
    App application;

    public ProfileSaver(App application) {
        this.application = application;
    }

    public void saveProfiles() {
    }
}
