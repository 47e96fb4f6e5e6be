/*
 * Strips a dotted class name down to its last part, or keeps it whole when it has no dot; class
 * loading calls Static.regClass(3).
 */
package game;

import java.util.Random;

import unnamed.Static;

public final class ClassNames {
    public static String simpleName(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void clears() {
    }

    public static void cinitclone() {
        new Random();
    }

    static {
        Static.regClass(3);
        cinitclone();
    }
}
