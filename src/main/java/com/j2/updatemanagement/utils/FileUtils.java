package com.j2.updatemanagement.utils;

import java.io.File;

public class FileUtils {


    /**
     * This method is used to get the apk file size
     *
     * @param file:        current apk file path
     * @param keyOfApkTag: Key of the downloaded file
     * @return file size
     */
    public static long folderSize(File file, String keyOfApkTag) {
        long length = 0;
        // file must be an existing, readable directory; otherwise listFiles returns null.
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                // only files whose name contains the key are counted
                if(f.getName().contains(keyOfApkTag)) {
                    length += f.length();
                }
            } else {
                // Subdirectories are always descended into, so matching files are counted at any
                // depth.
                length += folderSize(f,keyOfApkTag);
            }
        }
        return length;
    }
    public static boolean deleteDirectory(File directory) {
        if (directory == null || !directory.exists() || !directory.isDirectory())
        {
            return false;
        }
        // Contents are removed depth first because File.delete fails on a non-empty directory.
        for (File file : directory.listFiles())
        {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else {
                file.delete();
            }
        }
        // The result reflects only the top directory's own deletion. Failures on files inside it
        // are not reported.
        return( directory.delete( ) );
    }

}
