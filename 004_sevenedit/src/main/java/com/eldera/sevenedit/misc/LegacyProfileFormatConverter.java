/*
 * Moves sender and receiver profiles from the old config/sender.cfg and config/receiver.cfg files
 * in the root folder into the current profile files. Each kind is converted once: it is skipped
 * when its new file already exists or its legacy file is missing. Each legacy file is read twice,
 * first as Properties for the selected profile name, which goes into the application config, and
 * then by the matching legacy reader, whose profiles the new-format writer saves.
 */
package com.eldera.sevenedit.misc;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.view.frames.receiver.model.io.LegacyReceiverProfileReader;
import com.eldera.sevenedit.view.frames.receiver.model.io.ReceiverProfileWriter;
import com.eldera.sevenedit.view.frames.sender.model.io.LegacySenderProfileReader;
import com.eldera.sevenedit.view.frames.sender.model.io.SenderProfileWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class LegacyProfileFormatConverter {
    App application;

    public LegacyProfileFormatConverter(App application) {
        this.application = application;
    }

    /**
     * Sender profiles are converted before receiver profiles; each step catches its own errors, so
     * a failed sender conversion is logged and the receiver conversion still runs.
     */
    public void convert() {
        try {
            convertSenderProfiles();
            convertReceiverProfiles();
        } catch (Exception x) {
            application.getLog().logError("Error converting legacy profiles.", x);
        }
    }

    private void convertReceiverProfiles() {
        try {
            // The existing new-format file is the marker that conversion already happened, so it
            // is never overwritten.
            if (application.getFiles().getReceiverProfilesFile().exists())
                return;
            File oldFile = new File(Files.getInstance().getRootFolder(), "config/receiver.cfg");
            if (!oldFile.exists())
                return;
            Properties props = new Properties();
            FileInputStream is = new FileInputStream(oldFile);
            props.load(is);
            is.close();
            // The legacy file's selected.profile.name is stored under a receiver-specific key;
            // when that property is absent, null is passed to setString.
            application.getConfig().setString("selected.receiver.profile.name", props.getProperty("selected.profile.name", null));
            LegacyReceiverProfileReader legacyProfileReader = new LegacyReceiverProfileReader();
            is = new FileInputStream(oldFile);
            legacyProfileReader.read(is);
            is.close();
            // Creates or truncates the receiver profiles file and writes the profiles the legacy
            // reader collected.
            FileOutputStream os = new FileOutputStream(application.getFiles().getReceiverProfilesFile());
            new ReceiverProfileWriter().write(legacyProfileReader.getProfiles(), os);
            os.close();
        } catch (Exception x) {
            application.getLog().logError("Error converting receiver profiles.", x);
        }
    }

    /**
     * Same steps as the receiver conversion, using the sender file, config key, reader and writer.
     */
    private void convertSenderProfiles() {
        try {
            if (application.getFiles().getSenderProfilesFile().exists())
                return;
            File oldFile = new File(Files.getInstance().getRootFolder(), "config/sender.cfg");
            if (!oldFile.exists())
                return;
            Properties props = new Properties();
            FileInputStream is = new FileInputStream(oldFile);
            props.load(is);
            is.close();
            application.getConfig().setString("selected.sender.profile.name", props.getProperty("selected.profile.name", null));
            LegacySenderProfileReader legacyProfileReader = new LegacySenderProfileReader();
            is = new FileInputStream(oldFile);
            legacyProfileReader.read(is);
            is.close();
            FileOutputStream os = new FileOutputStream(application.getFiles().getSenderProfilesFile());
            new SenderProfileWriter().write(legacyProfileReader.getProfiles(), os);
            os.close();
        } catch (Exception x) {
            application.getLog().logError("Error converting sender profiles.", x);
        }
    }
}
