// Stand-in for the maker's file utility (not published); holds only what this project calls.
package br.com.pelveria.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Writes the whole content in UTF-8, replacing the file and creating its folders.
     */
    public static void save(File file, String content) throws IOException {
        if (file.getParentFile() != null) {
            Files.createDirectories(file.getParentFile().toPath());
        }
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    public static void save(File file, List<String> lines) throws IOException {
        save(file, String.join("\n", lines));
    }
}
