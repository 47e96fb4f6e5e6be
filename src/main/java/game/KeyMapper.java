/*
 * Translates raw MIDP key codes into the game's own action codes, so gameplay sees the same values
 * whatever handset runs it. When the class loads, one shared instance is built, and its field
 * initializers run in declaration order. First comes a canvas used only to query key names and
 * game actions. Next comes a vendor tag, guessed from the platform property or by probing for
 * vendor-only classes. Last come the soft, menu, clear and extra key codes chosen for that tag.
 * translateKey checks a key against digits, detected device keys, one fixed code and finally
 * canvas game actions, and clears and cinitclone drop or rebuild the instance.
 */
package game;

import javax.microedition.lcdui.Canvas;

import unnamed.Static;

// KeyMapper giúp dịch mã phím vật lý sang mã nội bộ của game để điều khiển thống nhất trên nhiều model máy.
public final class KeyMapper {

    /**
     * Must stay declared before the key code fields, because their initializers call getKeyName on
     * this canvas.
     */
    private final Canvas canvas = new GameCanvas2();
    private static KeyMapper instance;
    /**
     * Declared before the key fields because each of their initializers branches on this tag; if
     * it were still null, equals would throw and each method would fall to its catch default.
     */
    private final String platform = detectPlatform();
    /**
     * These codes are chosen once per instance, and 0 is used where a tag has no dedicated key.
     */
    private int leftSoftKey = leftSoftKeyCode();
    private int rightSoftKey = rightSoftKeyCode();
    private int menuKey = menuKeyCode();
    private int clearKey = clearKeyCode();
    private int extraKey = extraKeyCode();

    static {
        Static.regClass(12);
        // Builds the shared instance as soon as the class loads, so getInstance returns it until
        // clears is called.
        cinitclone();
    }

    private KeyMapper() {
    }

    /**
     * Returns the first matching tag, or "NA". The platform property is checked first; if it is
     * absent, indexOf on null throws and the catch moves on to the class probes. Each probe
     * succeeds only when Class.forName finds that class, so on a handset with classes from more
     * than one list the probe order decides the tag.
     */
    private static String detectPlatform() {
        try {
            String platform = System.getProperty("microedition.platform");
            if (platform.indexOf("Nokia") != -1) {
                return "nokia";
            } else if (platform.indexOf("SonyEricsson") != -1) {
                return "SE";
            }
        } catch (Throwable ex) {
        }
        try {
            Class.forName("com.samsung.util.Vibration");
            return "samsung";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("com.motorola.multimedia.Vibrator");
            return "motorola";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("com.motorola.graphics.j3d.Effect3D");
            return "motorola";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("com.motorola.multimedia.Lighting");
            return "motorola";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("com.motorola.multimedia.FunLight");
            return "motorola";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("com.siemens.mp.io.File");
            return "siemens";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("mmpp.media.MediaPlayer");
            return "LG";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("mmpp.phone.Phone");
            return "LG";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("mmpp.lang.MathFP");
            return "LG";
        } catch (Throwable ex) {
        }
        try {
            Class.forName("mmpp.media.BackLight");
            return "LG";
        } catch (Throwable ex) {
        }
        // Reached when nothing matched; under this tag rightSoftKeyCode scans key names instead of
        // using a fixed code.
        return "NA";
    }

    /**
     * For one tag, the names of -21, 21 and -20 are read and upper-cased, and a rejected code
     * leaves its name empty. A name with SOFT and 1 wins over one with SOFT and LEFT, each tried
     * in that code order, so a device naming -20 "SOFT1" and -21 "LEFT SOFT" gives -20. With no
     * match the result is -21; other tags get fixed codes, and any other failure gives -6.
     */
    private int leftSoftKeyCode() {
        try {
            if (platform.equals("motorola")) {
                String s1 = "", s2 = "", s3 = "";
                try {
                    s1 = canvas.getKeyName(-21).toUpperCase();
                } catch (IllegalArgumentException ex) {
                }
                try {
                    s2 = canvas.getKeyName(21).toUpperCase();
                } catch (IllegalArgumentException ex) {
                }
                try {
                    s3 = canvas.getKeyName(-20).toUpperCase();
                } catch (IllegalArgumentException ex) {
                }
                if (s1.indexOf("SOFT") >= 0 && s1.indexOf("1") >= 0) {
                    return -21;
                }
                if (s2.indexOf("SOFT") >= 0 && s2.indexOf("1") >= 0) {
                    return 21;
                }
                if (s3.indexOf("SOFT") >= 0 && s3.indexOf("1") >= 0) {
                    return -20;
                }
                if (s1.indexOf("SOFT") >= 0 && s1.indexOf("LEFT") >= 0) {
                    return -21;
                }
                if (s2.indexOf("SOFT") >= 0 && s2.indexOf("LEFT") >= 0) {
                    return 21;
                }
                if (s3.indexOf("SOFT") >= 0 && s3.indexOf("LEFT") >= 0) {
                    return -20;
                }
                return -21;
            }
            if (platform.equals("nokia")) {
                return -6;
            }
            if (platform.equals("samsung")) {
                return -6;
            }
            if (platform.equals("siemens")) {
                return -1;
            }
            if (platform.equals("SE")) {
                return -6;
            }
            if (platform.equals("NA")) {
                return -6;
            }
        } catch (Throwable throwable) {
        }
        return -6;
    }

    /**
     * Probes key names the way leftSoftKeyCode does, using 2, 4 or RIGHT as the marker next to
     * SOFT, and falls back to -7 when no branch matches or anything throws.
     */
    private int rightSoftKeyCode() {
        try {
            if (platform.equals("motorola")) {
                String s1 = "", s2 = "", s3 = "";
                try {
                    s2 = canvas.getKeyName(21).toUpperCase();
                } catch (IllegalArgumentException ex) {
                }
                try {
                    s1 = canvas.getKeyName(-22).toUpperCase();
                } catch (IllegalArgumentException ex) {
                }
                try {
                    s3 = canvas.getKeyName(22).toUpperCase();
                } catch (IllegalArgumentException ex) {
                }
                if (s1.indexOf("SOFT") >= 0 && s1.indexOf("2") >= 0) {
                    return -22;
                }
                if (s2.indexOf("SOFT") >= 0 && s2.indexOf("2") >= 0) {
                    return -22;
                }
                if (s3.indexOf("SOFT") >= 0 && s3.indexOf("2") >= 0) {
                    return 22;
                }
                if (s1.indexOf("SOFT") >= 0 && s1.indexOf("RIGHT") >= 0) {
                    return -21;
                }
                if (s2.indexOf("SOFT") >= 0 && s2.indexOf("RIGHT") >= 0) {
                    return 22;
                }
                if (s3.indexOf("SOFT") >= 0 && s3.indexOf("RIGHT") >= 0) {
                    return -22;
                }
                return -7;
            }
            if (platform.equals("nokia")) {
                return -7;
            }
            if (platform.equals("samsung")) {
                return -7;
            }
            if (platform.equals("siemens")) {
                // No inner catch here, so if -4 is rejected the outer catch returns -7.
                String s1 = canvas.getKeyName(-4).toUpperCase();
                if (s1.indexOf("SOFT") >= 0) {
                    if (s1.indexOf("4") >= 0) {
                        return -4;
                    }
                    if (s1.indexOf("RIGHT") >= 0) {
                        return -4;
                    }
                }
                return -7;
            }
            if (platform.equals("SE")) {
                return -7;
            }
            if (platform.equals("NA")) {
                {
                    // Scans from -125 upward, so a matching negative code is found before a
                    // positive one. The loop has no inner catch: the first code getKeyName rejects
                    // ends the scan through the outer catch with -7, as does finding no suitable
                    // name.
                    for (int t = -125; t <= 125; t++) {
                        if (t == 0) {
                            continue;
                        }
                        String s1 = canvas.getKeyName(t).toUpperCase();
                        if (s1.indexOf("SOFT") < 0) {
                            continue;
                        }
                        if (s1.indexOf("2") >= 0 || s1.indexOf("4") >= 0 || s1.indexOf("RIGHT") >= 0) {
                            return t;
                        }
                    }

                    return -7;
                }
            }
        } catch (Throwable throwable) {
        }
        return -7;
    }

    /**
     * Two tags probe a key name, one tag gets -10, and every other tag, including "NA", gets 0.
     */
    private int menuKeyCode() {
        try {
            if (platform.equals("motorola")) {
                String s = canvas.getKeyName(-23).toUpperCase();
                if (s.indexOf("SOFT") >= 0) {
                    return -23;
                } else {
                    return 0;
                }
            }
            if (platform.equals("nokia")) {
                String s = canvas.getKeyName(-5).toUpperCase();
                if (s.indexOf("SOFT") >= 0) {
                    return -5;
                } else {
                    return 0;
                }
            }
            if (platform.equals("samsung")) {
                return 0;
            }
            if (platform.equals("siemens")) {
                return 0;
            }
            if (platform.equals("SE")) {
                return -10;
            }
        } catch (Throwable throwable) {
        }
        return 0;
    }

    /**
     * Tags with no branch, including "NA", return 0 inside the try; -8 comes from a matching
     * branch or from an exception.
     */
    private int clearKeyCode() {
        try {
            if (platform.equals("motorola")) {
                return 0;
            }
            if (platform.equals("nokia")) {
                String s = canvas.getKeyName(-8).toUpperCase();
                if (s.indexOf("CLEAR") >= 0) {
                    return -8;
                } else {
                    return -8;
                }
            }
            if (platform.equals("samsung")) {
                String s = canvas.getKeyName(-8).toUpperCase();
                if (s.indexOf("CLEAR") >= 0) {
                    return -8;
                } else {
                    return 0;
                }
            }
            if (platform.equals("siemens")) {
                return 0;
            }
            if (platform.equals("SE")) {
                String s = canvas.getKeyName(-8).toUpperCase();
                if (s.indexOf("CLEAR") >= 0) {
                    return -8;
                }
                if (canvas.getKeyName(-8).toUpperCase().indexOf("C") >= 0) {
                    return -8;
                }
                return -8;
            }
            return 0;
        } catch (Throwable throwable) {
        }
        return -8;
    }

    /**
     * Only one tag gets a dedicated extra key, -11; every other tag, and any failure, gives 0.
     */
    private int extraKeyCode() {
        try {
            if (platform.equals("motorola")) {
                return 0;
            }
            if (platform.equals("nokia")) {
                return 0;
            }
            if (platform.equals("samsung")) {
                return 0;
            }
            if (platform.equals("siemens")) {
                return 0;
            }
            if (platform.equals("SE")) {
                return -11;
            }
        } catch (Throwable throwable) {
        }
        return 0;
    }

    // translateKey biến mã phím thật của máy thành nút hành động dùng nội bộ trong gameplay.
    public final int translateKey(int keyCode) {
        // Digit and symbol keys are matched first: 48 to 57 are the character codes of 0 to 9 and
        // become 200 to 209, while 42 (*) becomes 212 and 35 (#) becomes 211. Because this runs
        // before the game action lookup, pressing 5 yields 205 even on a handset that maps 5 to
        // FIRE.
        switch (keyCode) {
            case 48:
                return 200;
            case 49:
                return 201;
            case 50:
                return 202;
            case 51:
                return 203;
            case 52:
                return 204;
            case 53:
                return 205;
            case 54:
                return 206;
            case 55:
                return 207;
            case 56:
                return 208;
            case 57:
                return 209;
            case 42:
                return 212;
            case 35:
                return 211;
        }
        // Device keys are compared in this order, so when two detected codes are equal the earlier
        // check wins; a menu key equal to the clear key would return -204.
        if (keyCode == leftSoftKey) {
            return -201;
        }
        if (keyCode == rightSoftKey) {
            return -202;
        }
        if (keyCode == clearKey) {
            return -204;
        }
        if (keyCode == extraKey) {
            return -205;
        }
        if (keyCode == menuKey) {
            return -203;
        }
        if (keyCode == -50) {
            return -207;
        }
        try {
            // Game action: 1 lên, 6 xuống, 2 trái, 5 phải, 8 bắn.
            int i = canvas.getGameAction(keyCode);
            if (i == Canvas.UP) {
                return 221;
            }
            if (i == Canvas.DOWN) {
                return 222;
            }
            if (i == Canvas.LEFT) {
                return 223;
            }
            if (i == Canvas.RIGHT) {
                return 224;
            }
            if (i == Canvas.FIRE) {
                return 225;
            }
        } catch (IllegalArgumentException ex) {
            // A key code getGameAction rejects, like any key without one of these five game
            // actions, maps to 254.
            return 254;
        }
        return 254;
    }

    /**
     * Returns null after clears until cinitclone runs again.
     */
    public static KeyMapper getInstance() {
        return instance;
    }

    /**
     * Replaces any existing instance with a new one, repeating platform detection and every key
     * code lookup.
     */
    public static void cinitclone() {
        instance = new KeyMapper();
    }

    public static void clears() {
        instance = null;
    }

}
