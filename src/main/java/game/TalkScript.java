/*
 * Loads a UTF-8 text resource into a TalkScript, splits it into lines at each '\n', and hands
 * lines back by zero-based index. The static block registers the class as id 10.
 */
package game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.Static;

/** Talk loader: a talk file holds one line of text per line, read by index. */
public final class TalkScript {

    private final Vector lines = new Vector();

    static {
        Static.regClass(10);
        cinitclone();
    }

    public static TalkScript load(String path) {
        TalkScript talk = new TalkScript();
        try {
            InputStream in = TalkScript.class.getResourceAsStream(path);
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            String text = new String(data, "UTF-8");
            int start = 0;
            // Letting i reach text.length() saves the last line too, so "a\nb" gives "a" and "b".
            // Text that ends in '\n' adds a final empty line, and a '\r' stays in its line.
            for (int i = 0; i <= text.length(); i++) {
                if (i == text.length() || text.charAt(i) == '\n') {
                    talk.lines.addElement(text.substring(start, i));
                    start = i + 1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return talk;
    }

    public String getLine(int index) {
        return (String) lines.elementAt(index);
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
