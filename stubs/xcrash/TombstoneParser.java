// Stand-in for a native crash catcher's tombstone reader (the maker's own crash library): reads the "key:\nvalue" sections of a tombstone file into a map; nothing is caught here, so only sections others appended are found.
package xcrash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class TombstoneParser {
    private TombstoneParser() {
    }

    public static Map<String, String> parse(File file) {
        return parse(file.getAbsolutePath(), null);
    }

    /**
     * Sections are a line "key:" followed by the value lines up to the next blank-line gap. The
     * emergency text, when given, is kept under "emergency". An unreadable file gives the sections
     * read so far.
     */
    public static Map<String, String> parse(String logPath, String emergency) {
        Map<String, String> map = new HashMap<>();
        if (emergency != null) {
            map.put("emergency", emergency);
        }
        if (logPath == null) {
            return map;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(logPath))) {
            String key = null;
            StringBuilder value = new StringBuilder();
            String line;
            boolean blank = true;
            while ((line = reader.readLine()) != null) {
                if (blank && line.endsWith(":") && !line.contains(" ")) {
                    if (key != null) {
                        map.put(key, value.toString().trim());
                    }
                    key = line.substring(0, line.length() - 1);
                    value.setLength(0);
                } else if (key != null) {
                    value.append(line).append('\n');
                }
                blank = line.isEmpty();
            }
            if (key != null) {
                map.put(key, value.toString().trim());
            }
        } catch (IOException e) {
            // an unreadable tombstone gives what was read
        }
        return map;
    }
}
