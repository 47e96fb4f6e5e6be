/*
 * Runs on its own thread, taking packets one at a time from a Vector shared with GameScreen and
 * acting only on type 2 ContentPacket replies with appId 3, 4 or 5. Reply text arrives in pieces
 * appended to accumulated, and when a piece with subId -1 marks the end, the FAIL or SUCCESS
 * prefix decides the outcome. Outcomes are written into fields of the owning GameScreen and, for a
 * newly created account, into the id record store. Each pass sleeps 10 ms, and any exception is
 * logged before the loop continues.
 */
package game;

import java.util.Vector;

import unnamed.ContentPacket;
import unnamed.GameClient;
import unnamed.PacketHeader;

/**
 * ServerMessageWorker là một luồng con (worker thread) được dùng trong lớp GameScreen
 * để xử lý các gói tin (messages) nhận được từ server khi người chơi kết nối lần đầu hoặc đăng nhập lại.
 * Đây là một đối tượng chạy đồng thời với luồng chính của GameScreen.
 *
 * Nhiệm vụ chính của nó là:
 * - Lắng nghe và xử lý dữ liệu server gửi về.
 * - Kiểm tra trạng thái tài khoản, xác thực người chơi, tạo ID mới.
 * - Cập nhật kết quả về trạng thái GameScreen.
 */
public final class ServerMessageWorker implements Runnable {

    /**
     * Vector chứa các gói tin (PacketHeader) gửi về từ server.
     * Mỗi gói tin có thể chứa thông tin đăng ký, xác thực, hoặc trạng thái tài khoản.
     */
    private Vector messages = new Vector();

    /**
     * Cờ điều khiển vòng lặp chính của luồng con.
     * Khi running = true thì worker tiếp tục lắng nghe các gói tin mới.
     */
    private boolean running = true;

    /**
     * Gói tin hiện tại đang được xử lý.
     * Mỗi vòng lặp luồng sẽ lấy 1 gói tin từ danh sách messages.
     */
    private PacketHeader current;

    /**
     * Chuỗi ký tự tổng hợp dữ liệu server gửi về từng mảnh (ContentPacket).
     * Giúp ghép lại toàn bộ thông điệp thành một chuỗi hoàn chỉnh trước khi xử lý.
     */
    private String accumulated = "";

    /**
     * Tham chiếu đến đối tượng GameScreen chính chứa worker này.
     * Giúp worker có thể cập nhật lại biến trạng thái trong GameScreen.
     */
    private final GameScreen owner;

    /**
     * Constructor khởi tạo ServerMessageWorker.
     * @param owner tham chiếu đến GameScreen sở hữu worker này.
     * @param messages vector chứa các gói tin server gửi về.
     */
    public ServerMessageWorker(GameScreen owner, Vector messages) {
        this.owner = owner;
        // The vector passed in replaces the initial empty one, so the packets the caller adds to
        // it are the ones run consumes; run synchronizes on this same instance.
        this.messages = messages;
    }

    /**
     * Hàm chính của luồng con. Được gọi tự động khi Thread bắt đầu chạy.
     * Liên tục kiểm tra danh sách gói tin từ server và xử lý từng gói.
     *
     * Chỉ xử lý gói tin loại 2, với các mã 3 (kiểm tra tài khoản),
     * 5 (khởi tạo tài khoản lần đầu) và 4 (kiểm tra lại tài khoản).
     *
     * Phương thức sử dụng khối synchronized(messages) để tránh xung đột khi truy cập vector.
     */
    public final void run() {
        while (running) {
            try {
                // The lock is held for the whole handling of a packet, including record-store
                // writes, so any code synchronizing on messages waits until that handling ends.
                synchronized (messages) {
                    if (messages.size() > 0) {
                        // Packets are taken oldest first and removed before handling, so a packet
                        // that throws is not retried.
                        current = (PacketHeader) messages.elementAt(0);
                        messages.removeElementAt(0);

                        // Xử lý theo loại gói tin nhận từ server
                        switch (current.type) {
                            case 2:
                                // Type 2 packets are cast to ContentPacket; a packet of another
                                // class would throw ClassCastException, which the outer catch
                                // logs.
                                ContentPacket cp = (ContentPacket) current;

                                // -------------------------------------------------------------
                                // (1) Kiểm tra tài khoản
                                // -------------------------------------------------------------
                                if (cp.appId == 3) {
                                    // Pieces are appended in arrival order, and the text is judged
                                    // only once a piece carries subId -1.
                                    accumulated += cp.data;
                                    System.out.println("Connect to server : " + accumulated);

                                    if (cp.subId == -1) {
                                        // Only the start of the text is tested; a reply beginning
                                        // with neither FAIL nor SUCCESS leaves serverConnected
                                        // unchanged.
                                        if (accumulated.startsWith("FAIL")) {
                                            // Máy chủ trả về thất bại
                                            owner.serverConnected = false;
                                        } else if (accumulated.startsWith("SUCCESS")) {
                                            // Thành công, nhận thông tin kích hoạt
                                            owner.serverConnected = true;
                                            // The text is split on '&' and read by index, so a
                                            // reply with no second field throws when params[1] is
                                            // read and the outer catch logs it.
                                            String[] params = GameClient.split(accumulated, '&');
                                            System.out.println("Kiểm tra tài khoản : " + params[0]
                                                + " .Kích hoạt : " + params[1]);
                                        }
                                    }
                                }

                                // -------------------------------------------------------------
                                // (2) Khởi tạo tài khoản lần đầu
                                // -------------------------------------------------------------
                                else if (cp.appId == 5) {
                                    accumulated += cp.data;
                                    System.out.println("First time connect to server : " + accumulated);

                                    if (cp.subId == -1) {
                                        if (accumulated.startsWith("FAIL")) {
                                            owner.serverConnected = false;
                                        } else if (accumulated.startsWith("SUCCESS")) {
                                            owner.serverConnected = true;
                                            // Mở record lưu ID người chơi mới tạo
                                            owner.midlet.openIdRS();
                                            String[] params = GameClient.split(accumulated, '&');
                                            System.out.println("Khởi tạo tài khoản : " + params[0] + " .Id : " + params[1]);

                                            // Lưu lại ID mới vào RMS
                                            int[] ids = new int[3];
                                            ids[0] = Integer.parseInt(params[1]);
                                            ids[1] = Integer.parseInt(params[1]);
                                            ids[2] = Integer.parseInt(params[1]);
                                            owner.midlet.writeId(ids);
                                            // Đóng record sau khi ghi xong
                                            owner.midlet.closeRecStore(owner.midlet.idRS);
                                        }
                                    }
                                }

                                // -------------------------------------------------------------
                                // (3) Kiểm tra lại tài khoản
                                // -------------------------------------------------------------
                                else if (cp.appId == 4) {
                                    accumulated += cp.data;
                                    System.out.println("ID_CHECK_ACCOUNT_JAVA : " + accumulated);

                                    if (cp.subId == -1) {
                                        // FAIL hands over to GameScreen.markAutoSave with the
                                        // owner; SUCCESS sets the static accountVerified flag and
                                        // ends the owner's checkingAccount phase.
                                        if (accumulated.startsWith("FAIL")) {
                                            // Máy chủ trả về thất bại
                                            GameScreen.markAutoSave(owner, true);
                                        } else if (accumulated.startsWith("SUCCESS")) {
                                            // Tài khoản hợp lệ
                                            GameScreen.accountVerified = true;
                                            owner.checkingAccount = false;
                                        }
                                    }
                                }
                                // a reply's last piece ends its text: the next reply starts afresh
                                if (cp.subId == -1) {
                                    accumulated = "";
                                }
                                break;

                            // Packets of other types are still removed from the queue, so they are
                            // dropped.
                            default:
                                // Không xử lý gì nếu gói tin không thuộc loại ta cần
                                break;
                        }
                    }
                }

                // Dừng nhẹ để tránh chiếm CPU (nghỉ 10ms mỗi vòng lặp)
                Thread.sleep(10);
                
            } catch (Exception e) {
                // Any failure, including an interrupted sleep, is only logged, and the loop
                // carries on with its next pass while running stays true.
                e.printStackTrace();
            }
        }
    }
}
