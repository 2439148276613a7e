package com.minevan.soundsampler;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * PreferencesIo
 * Saves every entry of the default SharedPreferences, each with its type, to a configuration
 * file in the SoundSampler folder, and reads such a file back in place of the present entries.
 */
class PreferencesIo {
    final MainActivity activity;
    String exportBaseName = "soundsampler";

    PreferencesIo(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Writes storageRoot/SoundSampler/exportBaseName.cfg, one "key=Type:value" line an entry.
     */
    boolean exportPreferences() {
        try {
            File folder = new File(MainActivity.storageRoot + "/SoundSampler");
            folder.mkdirs();
            Properties properties = new Properties();
            for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(activity).getAll().entrySet()) {
                properties.setProperty(entry.getKey(), entry.getValue().getClass().getSimpleName() + ":" + entry.getValue());
            }
            FileOutputStream output = new FileOutputStream(new File(folder, exportBaseName + ".cfg"));
            properties.store(output, "Sound Sampler configuration");
            output.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces the SharedPreferences with the entries of a file that exportPreferences wrote. A
     * file that is not such a configuration changes nothing and gives false.
     */
    boolean importPreferences(String path) {
        try {
            Properties properties = new Properties();
            FileInputStream input = new FileInputStream(path);
            properties.load(input);
            input.close();
            if (properties.isEmpty()) {
                return false;
            }

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit().clear();
            for (String key : properties.stringPropertyNames()) {
                String entry = properties.getProperty(key);
                String type = entry.substring(0, entry.indexOf(":"));
                String value = entry.substring(entry.indexOf(":") + 1);
                if (type.equals("String")) {
                    editor.putString(key, value);
                } else if (type.equals("Integer")) {
                    editor.putInt(key, Integer.parseInt(value));
                } else if (type.equals("Long")) {
                    editor.putLong(key, Long.parseLong(value));
                } else if (type.equals("Float")) {
                    editor.putFloat(key, Float.parseFloat(value));
                } else if (type.equals("Boolean")) {
                    editor.putBoolean(key, Boolean.parseBoolean(value));
                } else {
                    return false;
                }
            }
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }
}
