/*
 * Stores and loads UTF-8 text files under a hidden folder on external storage, one file per name.
 * The single instance from instantiate holds no fields, so putData and getData share only the
 * folder path. Both create the folder when it is missing. putData replaces a file's whole content.
 * getData returns an empty string for a missing file and null on a read error.
 */
package com.example.zxjt108.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class DataManager {
    /**
     * Computed once when the class loads; later changes to storage don't update it.
     */
    public final static String mLocalDataPath = Environment.getExternalStorageDirectory() + "/.108mishu/";
    private static DataManager mDataManager;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static DataManager instantiate() {
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }

        return mDataManager;
    }

    public boolean putData(String fileName, String data) {

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            File path = new File(mLocalDataPath);
            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening without append truncates the file, so the new data replaces the old content.
            fos = new FileOutputStream(file);
            osw = new OutputStreamWriter(fos, "UTF-8");
            bw = new BufferedWriter(osw);

            bw.write(data);
            bw.flush();
            return true;

        } catch (Exception e) {
            // A failure returns false; null data fails at write after the file is already emptied.
            e.printStackTrace();
            return false;
        } finally {
            // Closing bw closes the chain below it as well, so the later osw and fos closes repeat
            // on already-closed streams.
            try {
                if (bw != null) {
                    bw.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getData(String fileName) {
        StringBuffer data = new StringBuffer();

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            File path = new File(mLocalDataPath);
            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, fileName);
            if (!file.exists()) {
                // A missing file yields an empty string, distinct from the null returned on error.
                return data.toString();
            }

            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);

            char[] buf = new char[1024];
            int n;
            // Read in blocks, so line breaks are kept as written.
            while ((n = br.read(buf)) != -1) {
                data.append(buf, 0, n);
            }
        } catch (Exception e) {
            // On a read error null is returned, never what was read before it.
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data.toString();
    }

}
