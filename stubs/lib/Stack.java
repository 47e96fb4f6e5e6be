/*
 * Stand-in for the outside runtime library `lib`: the register of class ids that have static
 * state. cinitclones(id) sets a class up again and clears(id) drops its state; runAll walks
 * every registered id. Written for this project.
 */
package lib;

import java.util.Vector;

public abstract class Stack {

    private final Vector classIds;

    protected Stack(Vector classIds) {
        this.classIds = classIds;
    }

    public abstract void cinitclones(int classId);

    public abstract void clears(int classId);

    public final void runAll(boolean clear) {
        for (int i = 0; i < classIds.size(); i++) {
            int id = ((Integer) classIds.elementAt(i)).intValue();
            if (clear) {
                clears(id);
            } else {
                cinitclones(id);
            }
        }
    }
}
