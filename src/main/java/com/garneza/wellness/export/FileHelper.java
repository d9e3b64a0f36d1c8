/*
 * Provides storage paths and file I/O for the exports. getOutputFilePath uses external app storage
 * when it is mounted and internal storage otherwise, and creates the needed directory. The other
 * methods write strings, PDFs or zip archives to such paths, or extract an archive into its import
 * subdirectory. All of them depend on the Context passed to the constructor.
 */
package com.garneza.wellness.export;

import android.content.Context;
import android.os.Environment;
import android.print.pdf.PrintedPdfDocument;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileHelper {

    /**
     * Chunk size in bytes for copying data into and out of archives.
     */
    private static final int BUFFER = 2048;
    private Context context;

    /**
     * Leaves context null, so instances built this way cannot resolve output paths.
     */
    public FileHelper() {

    }

    public FileHelper(Context context) {
        this.context = context;
    }

    protected String outputToFile(String name, String str) {
        String path = getOutputFilePath(name, null);
        if (path == null) {
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(path);
            // Encodes as ISO-8859-1, one byte per character; any character outside that set is
            // written as '?'.
            fos.write(str.getBytes("ISO-8859-1"));

            fos.close();
        } catch (IOException ignored) {
            // An I/O failure is reported as a null return instead of an exception, as is an
            // unresolved path above.
            return null;
        }

        return path;
    }

    protected String outputToFile(String name, PrintedPdfDocument pdf) {
        String path = getOutputFilePath(name, null);
        if (path == null) {
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(path);
            pdf.writeTo(fos);

            fos.close();
        } catch (IOException ignored) {
            return null;
        }

        return path;
    }

    public String getOutputFilePath(String filename, String directory) {
        String baseDir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            baseDir = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            baseDir = context.getFilesDir().getAbsolutePath();
        }

        File f;
        if (directory != null) {
            f = new File(baseDir + "/" + directory);
        } else {
            f = new File(baseDir);
        }

        // Creates the directory, not the file; the return value is ignored because an existing
        // directory also yields false.
        f.mkdirs();

        // For filename "a.csv" and directory "temp/", File drops the trailing slash, giving
        // base/temp/a.csv.
        return f.getAbsolutePath() + "/" + filename;
    }

    protected void zipFiles(String[] files, String toLocation) throws IOException {
        FileOutputStream dest = new FileOutputStream(toLocation);
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest))) {
            byte data[] = new byte[BUFFER];
            int count;

            for (int i=0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);

                try (BufferedInputStream origin = new BufferedInputStream(fi, BUFFER)) {
                    // Only the part after the last '/' is kept, so the archive is flat:
                    // "/x/temp/a.csv" becomes the entry "a.csv".
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    // read returns -1 at the end of the source file.
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                }
            }
        }
    }

    public String[] unzipFile(InputStream in) throws IOException {
        ZipEntry entry;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
        int count;
        byte[] data = new byte[BUFFER];
        List<String> files = new ArrayList<>();

        while ((entry = zin.getNextEntry())!=null) {
            // Keep only the last path segment so entries cannot escape the import directory
            String fileName = new File(entry.getName()).getName();
            try (FileOutputStream fout = new FileOutputStream(getOutputFilePath(fileName, "import"))) {
                // Here read returns -1 at the end of the current entry, not at the end of the
                // whole archive.
                while ((count = zin.read(data)) != -1) {
                    fout.write(data, 0, count);
                }
            }
            zin.closeEntry();

            // Names come back in archive order; an entry repeated in the archive appears twice,
            // and its last copy is the one left on disk.
            files.add(fileName);
        }

        return files.toArray(new String[files.size()]);
    }
}
