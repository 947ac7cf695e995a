package library;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The songs bundled under assets/songs: their names and ids by file index, and each file's JSON text.
 */
public final class SongLibrary {

    public static String[] songNames;
    public static Map<Integer, Integer> songIndexById;

    /**
     * Returns the text of the index-th file that assets/songs lists.
     */
    public static String loadSongJson(int index, Context context) {
        try {
            // The index counts into this listing, so adding or renaming a file can change which
            // song an index reaches.
            String[] files = context.getAssets().list("songs");
            // The stream is closed even when reading fails.
            try (InputStream in = context.getAssets().open("songs/" + files[index])) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decodes all bytes at once, so a multibyte character split between two chunks
                // stays whole.
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            // Read errors become unchecked. An index past the listing throws
            // ArrayIndexOutOfBoundsException instead.
            throw new RuntimeException(e);
        }
    }
}
