package standin;

import java.io.IOException;

// SKELETON: being written
public class StandInServer {
    public StandInServer(int port) throws IOException {
    }

    public void start() {
    }

    public int getPort() {
        return 0;
    }

    public void stop() {
    }

    public String getSmsCode(String phone, String type) {
        return null;
    }
}
