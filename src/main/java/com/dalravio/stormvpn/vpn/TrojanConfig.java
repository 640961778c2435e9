package com.dalravio.stormvpn.vpn;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The trojan client's settings: the server it reaches, the password, where it listens locally and
 * the CA file it checks the server with.
 */
public class TrojanConfig {

    private String localAddr = "127.0.0.1";
    private int localPort = 1081;
    private String remoteAddr;
    private int remotePort = 443;
    private String password;
    private String caCertPath;

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaCertPath(String caCertPath) {
        this.caCertPath = caCertPath;
    }

    /**
     * The core's JSON config.
     */
    public String generateTrojanConfigJSON() {
        JsonObject config = new JsonObject();
        config.addProperty("run_type", "client");
        config.addProperty("local_addr", localAddr);
        config.addProperty("local_port", localPort);
        config.addProperty("remote_addr", remoteAddr);
        config.addProperty("remote_port", remotePort);
        JsonArray passwords = new JsonArray();
        passwords.add(password);
        config.add("password", passwords);
        JsonObject ssl = new JsonObject();
        ssl.addProperty("verify", true);
        ssl.addProperty("cert", caCertPath);
        ssl.addProperty("sni", remoteAddr);
        config.add("ssl", ssl);
        return new GsonBuilder().setPrettyPrinting().create().toJson(config);
    }
}
