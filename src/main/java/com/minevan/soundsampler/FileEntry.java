package com.minevan.soundsampler;

/**
 * One row of the file browser: the name shown, the full path, and whether it is a folder.
 */
class FileEntry {
    final String name;
    final String path;
    final boolean directory;

    FileEntry(String name, String path, boolean directory) {
        this.name = name;
        this.path = path;
        this.directory = directory;
    }
}
