package com.dravovo.mdroid.tools;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean makeDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.exists() || dir.mkdirs();
    }
}
