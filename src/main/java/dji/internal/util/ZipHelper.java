/*
 * Expands a zip archive held in memory into the app's databases directory, writing each entry to
 * the path its name gives under that directory.
 */
package dji.internal.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded database archive into the app's databases directory.
 */
public class ZipHelper {

    private static final ZipHelper instance = new ZipHelper();

    public static ZipHelper getInstance() {
        return instance;
    }

    public void unZip(Context context, byte[] zip) throws IOException {
        // The parent of any database path is the databases directory; the name unzip only serves
        // to reach it.
        File dir = context.getDatabasePath("unzip").getParentFile();
        dir.mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file because an archive need not list a folder
                // before the files in it.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, which ends the copy; an
                    // existing file with the same name is overwritten.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
