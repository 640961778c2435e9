// Stand-in for the proxy core: the trojan client and the tunnel-to-proxy bridge, native libraries
// that cannot be had here. start reads the config file it is handed and refuses one that is missing
// or not a JSON object, and a second start before stop; it carries no traffic.
package proxycore;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ProxyCore {
    private static volatile boolean sRunning;

    private ProxyCore() {
    }

    public static void start(String configPath, int tunFd) throws IOException {
        if (sRunning) {
            throw new IOException("the proxy core is already running");
        }
        String text = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
        try {
            JsonElement config = JsonParser.parseString(text);
            if (!config.isJsonObject()) {
                throw new IOException("the config is not a JSON object: " + configPath);
            }
        } catch (JsonParseException e) {
            throw new IOException("the config is not valid JSON: " + configPath, e);
        }
        sRunning = true;
    }

    public static void stop() {
        sRunning = false;
    }
}
