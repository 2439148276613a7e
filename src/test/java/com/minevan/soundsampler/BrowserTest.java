/*
 * Tests the Browser activity. Each test opens it with a pad key of 3 and a call reason, and lays
 * out its list to read the rows and icons. It then clicks rows, answers the dialogs, and checks
 * the path header, the stored current folder and the result intent.
 */
package com.minevan.soundsampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The file and folder picker.
 */
public class BrowserTest extends AppCase {
    Browser browser;

    /**
     * start runs first, so MainActivity is set up before the picker is built.
     */
    Browser open(int callReason) {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Browser.class).putExtra("key", "3").putExtra("callreason", callReason);
        browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
        return browser;
    }

    ListView list() {
        ListView list = browser.getListView();
        // Measure and layout make the ListView create its row views; without them getChildAt
        // returns null. A height of 5000 px is tall enough for every row here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    String row(int position) {
        return ((TextView) list().getChildAt(position).findViewById(R.id.rowtext)).getText().toString();
    }

    int icon(int position) {
        ImageView image = list().getChildAt(position).findViewById(R.id.rowimage);
        // A row with no image gives 0, as the file rows do.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    void click(String name) {
        for (int i = 0; i < list().getCount(); i++) {
            if (row(i).equals(name)) {
                list().performItemClick(list().getChildAt(i), i, i);
                return;
            }
        }
        // A missing row fails with its name instead of passing without notice.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsFoldersFirstOpensThemAndGoesUpOnBack() throws Exception {
        // The entries are created out of alphabetical order, so the rows show the picker's
        // sorting: the up row, then folders with a slash, then files.
        wav("b.wav", 100);
        wav("A.wav", 100);
        new File(folder, "zoo").mkdir();
        new File(folder, "Crates").mkdir();
        open(0);
        assertEquals("> " + folder.getPath(), ((TextView) browser.findViewById(R.id.path)).getText().toString());
        assertEquals("../", row(0));
        assertEquals(R.drawable.arrow, icon(0));
        assertEquals("Crates/", row(1));
        assertEquals(R.drawable.folder, icon(1));
        assertEquals("zoo/", row(2));
        assertEquals("A.wav", row(3));
        assertEquals(0, icon(3));
        assertEquals("b.wav", row(4));

        click("Crates/");
        assertEquals("> " + folder.getPath() + "/Crates", ((TextView) browser.findViewById(R.id.path)).getText().toString());
        // Entering a folder stores it under currentfolder.
        assertEquals(folder.getPath() + "/Crates", prefs().getString("currentfolder", ""));
        browser.onBackPressed();
        assertEquals("> " + folder.getPath(), ((TextView) browser.findViewById(R.id.path)).getText().toString());

        // Built with no intent, the picker opens in the folder stored above.
        Browser again = Robolectric.buildActivity(Browser.class).setup().get();
        assertEquals("opens in the stored folder", "> " + folder.getPath() + "/Crates", ((TextView) again.findViewById(R.id.path)).getText().toString());
        again.onBackPressed();
        assertEquals("back before any tap goes up", "> " + folder.getPath(), ((TextView) again.findViewById(R.id.path)).getText().toString());
        // Back went up one level instead of closing the picker.
        assertFalse(again.isFinishing());
    }

    @Test
    public void anUnreadableFolderShowsTheMessage() throws Exception {
        File locked = new File(folder, "locked");
        locked.mkdir();
        // Removing read access for everyone makes the folder listing fail.
        locked.setReadable(false, false);
        open(0);
        click("locked/");
        assertEquals(MainActivity.cannotOpenFolderMessage + ": [locked]", shadowOf(dialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // After OK the picker stays in the parent folder.
        assertEquals("> " + folder.getPath(), ((TextView) browser.findViewById(R.id.path)).getText().toString());
    }

    @Test
    public void aConfirmedFileGoesBackToTheButtonEditor() throws Exception {
        File file = wav("kick.wav", 100);
        open(0);
        click("kick.wav");
        // The title joins the select label, the file name, the button label and the key 3 passed
        // in open.
        assertEquals(MainActivity.selectLabel + " kick.wav " + MainActivity.forButtonLabel + " 3?", shadowOf(dialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // NEGATIVE closes only the dialog, and the picker stays open for another choice.
        assertTrue(!browser.isFinishing());

        click("kick.wav");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        // The result carries the full path of the file and no folder.
        assertEquals(file.getPath(), shadowOf(browser).getResultIntent().getStringExtra("selectedfile"));
        assertNull(shadowOf(browser).getResultIntent().getStringExtra("selectedfolder"));
    }

    @Test
    public void importFolderGetsTheFilesFolderAndLoadConfigurationTheFile() throws Exception {
        File file = wav("kick.wav", 100);
        // Call reason 10 returns the folder of the tapped file and reason 4 returns the file
        // itself; in neither case does the title name the pad.
        open(10);
        click("kick.wav");
        assertEquals(MainActivity.selectLabel + " " + folder.getPath() + "?", shadowOf(dialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(folder.getPath(), shadowOf(browser).getResultIntent().getStringExtra("selectedfolder"));

        open(4);
        click("kick.wav");
        assertEquals(MainActivity.selectLabel + " kick.wav?", shadowOf(dialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(file.getPath(), shadowOf(browser).getResultIntent().getStringExtra("selectedfile"));
    }
}
