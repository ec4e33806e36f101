package com.example.admin.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for paths relative to the external storage folder.
 */
public class FileUtils {
    private final String SDPATH = Environment.getExternalStorageDirectory() + "/";

    public File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        dir.mkdirs();
        return dir;
    }

    public boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    public boolean deleteFile(String fileName) {
        return new File(SDPATH + fileName).delete();
    }

    /**
     * Copies the stream into the file at path and returns the file; a failed read or write is
     * thrown to the caller.
     */
    public File write2SDFromInput(String path, InputStream input) throws IOException {
        File file = new File(SDPATH + path);
        OutputStream output = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } finally {
            output.close();
        }
        return file;
    }
}
