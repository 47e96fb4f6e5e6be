package game;

import unnamed.Static;

/** Class id 1 of the register; it holds no state of its own. */
public final class ResourceTable {

    static {
        Static.regClass(1);
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
