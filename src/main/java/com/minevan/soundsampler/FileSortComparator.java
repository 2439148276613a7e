package com.minevan.soundsampler;

import java.io.File;
import java.util.Comparator;

/**
 * Orders a folder listing for the browser: folders before files, each by name ignoring case.
 */
class FileSortComparator implements Comparator<File> {
    final Browser browser;

    FileSortComparator(Browser browser) {
        this.browser = browser;
    }

    @Override
    public int compare(File first, File second) {
        if (first.isDirectory() != second.isDirectory()) {
            return first.isDirectory() ? -1 : 1;
        }
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
