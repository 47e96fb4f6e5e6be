package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

/** The account check against a server that answers in pieces, with packets of other types. */
public class AccountRepliesTest {

    @Test
    public void eachReplyIsReadWholeUnderItsOwnTypeAndJudgedOnItsOwn() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("rms").toString());
        Emulator.rms = "file";
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", 8989));
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    new Thread(() -> answer(client)).start();
                }
            } catch (IOException e) {
                // closed
            }
        }).start();
        try {
            // the new id comes in two pieces, then a packet of another type that the game leaves
            ChienBinhRong first = Emulator.newGame();
            Emulator.waitFor("the new id", 5000, () -> AccountTest.firstInt("id") == 7);
            Emulator.pause(300);
            assertEquals("no save asked", 0, AccountTest.firstInt("save"));
            AccountTest.end(first);

            // the check is accepted, the check again refused: the refusal stands
            ChienBinhRong second = Emulator.newGame();
            Emulator.waitFor("the save after the refusal", 5000, () -> AccountTest.firstInt("save") == 1);
            assertFalse(GameScreen.accountVerified);
            AccountTest.end(second);
        } finally {
            server.close();
        }
    }

    /** Answers each request by its appId, as the game's server would, in the pieces of a slow network. */
    private static void answer(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder request = new StringBuilder();
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b != 3) {
                    request.append((char) b);
                    continue;
                }
                String appId = request.toString().split("##")[1];
                request.setLength(0);
                if (appId.equals("5")) {
                    byte[] reply = packets(2, 5, "SUCCESS&7", 4, 4, "FAIL");
                    out.write(reply, 0, 8);
                    out.flush();
                    Emulator.pause(300);
                    out.write(reply, 8, reply.length - 8);
                } else {
                    out.write(packets(2, Integer.parseInt(appId), appId.equals("3") ? "SUCCESS&1" : "FAIL"));
                }
                out.flush();
            }
        } catch (IOException e) {
            // the game left
        }
    }

    /** Packets of (type, appId, text): each starts with its type byte and ends with 0xC0 0x80. */
    private static byte[] packets(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 3) {
            int appId = (Integer) fields[i + 1];
            bytes.write(new byte[] {((Integer) fields[i]).byteValue(), (byte) (appId >> 4), (byte) (appId & 15), 0, -1});
            bytes.write(((String) fields[i + 2]).getBytes("UTF-8"));
            bytes.write(new byte[] {(byte) 0xC0, (byte) 0x80});
        }
        return bytes.toByteArray();
    }
}
