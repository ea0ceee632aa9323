/*
 * Helpers for saving pictures: choosing a file extension, finding or creating the save folder on
 * external storage, and copying a file there. getFileExtension trusts the file's first bytes over
 * its name, so a cached image without an extension still gets the right one.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for saving pictures to the phone's storage.
 */
public class FileUtils2 {

    private static final String SAVE_FOLDER = "quarano";

    /**
     * The extension of a file, with its dot (".jpg"). For an image file (e.g. a downloaded
     * image in the image cache, which has no image extension) it is read from the file's header.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Sniffing comes first, e.g. a PNG stored as "a.jpg" yields ".png"; only a missing,
        // unreadable or unrecognised file falls back to the name.
        String type = imageType(new File(path));
        if (type != null) {
            return type;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The last dot wins, so "a.tar.gz" gives ".gz", and a name without a dot gives "".
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The folder "quarano" (and the given sub folder) at the root of the external storage,
     * created when missing.
     */
    public static String getSaveDirectory(String subFolder) {
        File dir = new File(Environment.getExternalStorageDirectory(), SAVE_FOLDER);
        if (!TextUtils.isEmpty(subFolder)) {
            dir = new File(dir, subFolder);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void copyFile(File source, File target) throws IOException {
        // Missing parent folders are made first, and an existing target is overwritten.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        // The nested finally blocks close both streams even when reading or writing throws, and
        // the exception still reaches the caller.
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static String imageType(File file) {
        if (!file.isFile()) {
            return null;
        }
        // Twelve bytes are enough for the longest signature tested, WebP's RIFF header with WEBP
        // at bytes 8 to 11.
        byte[] head = new byte[12];
        int count;
        try {
            InputStream in = new FileInputStream(file);
            try {
                count = in.read(head);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        // Each check first requires enough bytes to have been read, so a short file cannot match
        // on the zeros left in head.
        if (count >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return ".jpg";
        }
        if (count >= 8 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ".png";
        }
        if (count >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return ".gif";
        }
        if (count >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return ".webp";
        }
        if (count >= 2 && head[0] == 'B' && head[1] == 'M') {
            return ".bmp";
        }
        // Returning null, like the null for a non-file or a failed read, makes getFileExtension
        // fall back to the file name.
        return null;
    }
}
