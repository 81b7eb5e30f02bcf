/*
 * Wraps a Properties read from the given file. load clears the properties first, so calling it
 * again replaces the earlier values rather than merging, and a read error is only logged as a
 * warning.
 */
package com.telvozo.pos.forms;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The settings file (~/pro_digifix.properties). A missing or unreadable file leaves every key unset. */
public class AppConfig {

    private final File configfile;
    private final Properties properties = new Properties();

    public AppConfig(File configfile) {
        this.configfile = configfile;
    }

    public void load() {
        properties.clear();
        try (InputStream in = new FileInputStream(configfile)) {
            properties.load(in);
        } catch (IOException e) {
            Logger.getLogger(AppConfig.class.getName()).log(Level.WARNING, "Cannot read " + configfile, e);
        }
    }

    /**
     * Returns the live Properties, so changes made through it are seen by getProperty.
     */
    public Properties getProperties() {
        return properties;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
