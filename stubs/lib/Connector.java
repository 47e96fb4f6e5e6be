/*
 * Stand-in for the outside runtime library `lib`: opens a connection through the
 * device's Generic Connection Framework. Written for this project on MicroEmulator.
 */
package lib;

import java.io.IOException;

import javax.microedition.io.Connection;

public final class Connector {

    private Connector() {
    }

    public static Connection open(String url) throws IOException {
        return javax.microedition.io.Connector.open(url);
    }
}
