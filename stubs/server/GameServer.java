/*
 * Stand-in for the game's account server, written for this project from the game's own reader
 * and writer (unnamed.MessageSender, unnamed.MessageReceiver). It listens on 127.0.0.1:8989 and
 * reads requests "03RQ##<appId>##<header>" (UTF-8, each ended by the byte 3). It answers each with
 * the type byte 2, then one packet: appId as two nibble bytes, a reserved byte, subId -1 (the
 * last piece), the UTF-8 text, and the separator bytes 0xC0 0x80.
 * appId 5 (first start) creates an id: SUCCESS&<id>. appId 3 (check account) answers SUCCESS&1
 * for an id it created, appId 4 (check again) SUCCESS; an unknown id gets FAIL. The ids are kept
 * in memory while it runs.
 * Run: java -cp target/classes server.GameServer
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

public final class GameServer implements Runnable {

    public static final int PORT = 8989;

    private final ServerSocket listener;
    private final Set<Integer> ids = new HashSet<Integer>();
    private int lastId;

    public GameServer() throws IOException {
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", PORT));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Game server stand-in on 127.0.0.1:" + PORT);
        new GameServer().run();
    }

    /** Accepts clients until closed; each client gets its own thread. */
    public void run() {
        while (!listener.isClosed()) {
            try {
                final Socket client = listener.accept();
                new Thread(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                }).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    public void close() throws IOException {
        listener.close();
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b != 3) {
                    request.write(b);
                    continue;
                }
                String[] parts = request.toString("UTF-8").split("##", -1);
                request.reset();
                int appId = Integer.parseInt(parts[1]);
                out.write(reply(appId, answer(appId, parts.length > 2 ? parts[2] : "")));
                out.flush();
            }
            client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized String answer(int appId, String header) {
        if (appId == 5) {
            ids.add(++lastId);
            return "SUCCESS&" + lastId;
        }
        boolean known;
        try {
            known = ids.contains(Integer.valueOf(header.trim()));
        } catch (NumberFormatException e) {
            known = false;
        }
        if (!known) {
            return "FAIL";
        }
        return appId == 3 ? "SUCCESS&1" : "SUCCESS";
    }

    private static byte[] reply(int appId, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(2);
        bytes.write((appId >> 4) & 0x0f);
        bytes.write(appId & 0x0f);
        bytes.write(0);
        bytes.write(-1);
        bytes.write(text.getBytes("UTF-8"));
        bytes.write(0xC0);
        bytes.write(0x80);
        return bytes.toByteArray();
    }
}
