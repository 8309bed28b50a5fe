/*
 * Builds the program's data file locations by resolving fixed relative names under one base
 * directory given at construction. Each accessor returns a new File on every call. A child name
 * with a leading slash is joined under the base, so "/readme.txt" under base d names d/readme.txt.
 */
package com.telbevel.dscript.main;

import java.io.File;

/**
 * A class to simply keep track of how the paths are generated
 *
 */
public class PathManager
{
    private final File defaultFile;

    private final String commandsPath = "/com/telbevel/dscript/main/scrdat.dat";
    private final String autoLoadPath = "/afl.list";
    private final String clipsPath = "/CLIPS.list";
    private final String recentPath = "/com/telbevel/dscript/main/recent.list";
    private final String readmePath = "/readme.txt";


    public PathManager(String defaultPath) {
        defaultFile = new File(defaultPath);
    }


    public File commandsFile(){
        return new File(defaultFile,commandsPath);
    }

    public File autoLoadFile() {
        return new File(defaultFile,autoLoadPath);
    }

    public File clipsFile() {
        return new File(defaultFile,clipsPath);
    }

    public File recentFile() {
        return new File(defaultFile,recentPath);
    }

    public File readmeFile() {
        return new File(defaultFile,readmePath);
    }


}
