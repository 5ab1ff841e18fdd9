/*
 * Unpacks a zip archive into a folder, streaming each entry's bytes straight from the archive into
 * a file.
 */
package com.dravovo.mdroid.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /** Extracts every entry of zipFile under outDir (folders included). */
    public static void UnZipFolder(String zipFile, String outDir) throws Exception {
        File root = new File(outDir);
        // The trailing separator makes the prefix check exact, so a sibling folder such as /out2
        // does not pass as being inside /out.
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Canonical paths resolve '..' parts, so an entry such as ../x that would land
                // outside outDir stops the extraction with an IOException.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    FileUtil.copy(zin, os);
                }
            }
        }
    }
}
