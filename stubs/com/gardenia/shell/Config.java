// Stand-in for the game shell's settings: only the fields that the pay handler reads.
package com.gardenia.shell;

public class Config {

    private static final Config config = new Config();

    public int QD_Code1 = 0;
    public int QD_Code2 = 0;
    public String Game_Key = "";
    // The order server stand-in (com.gardenia.server.OrderServer) on this machine by default.
    public String createOrderUrl = System.getProperty("createOrderUrl", "http://localhost:8090/createOrder");

    public static Config instance() {
        return config;
    }
}
