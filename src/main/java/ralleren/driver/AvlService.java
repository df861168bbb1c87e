package ralleren.driver;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class AvlService {
    private final String host;
    private final int port;

    public AvlService(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void sendMessageToServer(String message, String header, int code1, int code2, int code3, int code4) throws IOException {
        String frame = String.join("\u0002", header, "" + code1, "" + code2, "" + code3, "" + code4, message) + "\n";
        try (Socket socket = new Socket(this.host, this.port)) {
            socket.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
        }
    }
}
