package com.minevan.soundsampler;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browser
 * Class for browsing folders for the Import Folder command.
 * It is also used for selecting files.
 */

public class Browser extends ListActivity {
	private List<FileEntry> entries = null;
	private TextView pathView;
	private String rootPath = "/";
	String extraKey = ""; //button code
    String currentPath = "";
    String previousPath = "";
    String startFolder = "/";
    String typeName = "TYPE1";
    int callReason = 0;
    String selectedParentPath = "";

    /**
     * Lists folder contents.
     * @param currentPath path to be listed
     */
    void listDirectory(String currentPath) {
        pathView.setText("> " + currentPath);
        entries = new ArrayList<FileEntry>();
        File currentDir = new File(currentPath);
        // listFiles returns null when the path is not a readable directory, so the fallback tries
        // "/" and then MainActivity.storageRoot.
        File[] files = currentDir.listFiles();
        try {
            if (files == null) { //some paths return null instead of the dir contents
                currentDir = new File("/");
                files = currentDir.listFiles();
                if (files == null) {
                    currentDir = new File(MainActivity.storageRoot);
                    files = currentDir.listFiles();
                }
            }
            // If all three listings return null, sort throws, the catch below swallows it, and the
            // previous list stays on screen.
            Arrays.sort(files, new FileSortComparator(this));
            // The parent entry uses the parent of the directory actually listed, which differs
            // from currentPath after a fallback.
            if (!currentPath.equals(rootPath))
                entries.add(new FileEntry("../",currentDir.getParent(),false));
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    entries.add(new FileEntry(file.getName()+"/", file.getPath(),true));
                } else {
                    entries.add(new FileEntry(file.getName(), file.getPath(),false));
                }
            }
            FileListAdapter adapter = new FileListAdapter(this, R.layout.row, entries);
            setListAdapter(adapter);
        } catch (Exception e) {
        }
    }

    //We override the Back Button to go back 1 level instead of quitting the List Activity.
    @Override
    public void onBackPressed() {
        try {
            if (currentPath.equals("/")) super.onBackPressed();
            else {
                // Strips the last path segment: "/sdcard/Music" becomes "/sdcard", and "/sdcard"
                // becomes "/".
                currentPath = ((currentPath.lastIndexOf("/") == 0)?"/":currentPath.substring(0, currentPath.lastIndexOf("/")));
                listDirectory(currentPath);
            }
        } catch (Exception backExc) {
            // Any failure while going up falls back to the default back behaviour, which closes
            // the browser.
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);

        //get import folder from shared prefs
        try {
            // Until a folder has been opened, browsing starts in a SoundSampler folder under the
            // storage root.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            startFolder = prefs.getString("currentfolder", MainActivity.storageRoot + "/SoundSampler");
        } catch (Exception e) {
        }

        Intent i = getIntent();
        callReason = i.getIntExtra("callreason",0);
        // A missing key extra becomes an empty string, so the confirmation text never shows
        // "null".
        extraKey = i.getStringExtra("key");
        if (extraKey == null)
            extraKey = "";
        pathView = (TextView) findViewById(R.id.path);
        currentPath = startFolder;
        listDirectory(startFolder);
    }

    /**
     * Called when an item is selected.
     * Readable folders are opened, unreadable folders show a message,
     * and files ask for confirmation of the selection.
     */

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        try {
            File file = new File(entries.get(position).path);
            // currentPath changes even when the entry is a file or an unreadable folder;
            // previousPath keeps the path from before the click.
            previousPath = currentPath;
            currentPath = entries.get(position).path;

            AlertDialog.Builder actions = null;
            if (file.isDirectory()) {
                if (file.canRead()) {
                    //store in settings - build current path
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Each opened folder is stored as the start folder for the next launch.
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("currentfolder", entries.get(position).path);
                    prefsEditor.commit();
                    listDirectory(entries.get(position).path);
                    return;
                } else { //otherwise: catch attempt to open forbidden unreadable folder
                    actions = new AlertDialog.Builder(Browser.this).setTitle(MainActivity.cannotOpenFolderMessage+": [" + file.getName() + "]").setPositiveButton(MainActivity.okLabel, new BrowserNoOpClickListener(Browser.this));
                }
            } else { //file: select for loading
                String message = MainActivity.selectLabel + " "  + file.getName() + " " + MainActivity.forButtonLabel + " " + extraKey + "?";
                // Call reason 4 names the file alone, and 10 names the file's parent folder and
                // stores it in selectedParentPath. Any other reason also names the button key.
                if (callReason == 4)
                    message = MainActivity.selectLabel + " " + file.getName() + "?";
                else if (callReason == 10) {
                    //the parent folder of the chosen file is selected
                    message = MainActivity.selectLabel + " " + file.getParent() + "?";
                    selectedParentPath = file.getParent().toString();
                }
                actions = new AlertDialog.Builder(Browser.this)
                        .setTitle(message)
                        .setPositiveButton(MainActivity.okLabel, new BrowserSelectClickListener(Browser.this))
                        .setNegativeButton(MainActivity.cancelLabel, new BrowserCancelClickListener(Browser.this));
            }
            // Readable folders return early, so a dialog is shown only for files and unreadable
            // folders.
            actions.show();
        } catch (Exception cex) {
            //nothing happens
        }
    }
}
