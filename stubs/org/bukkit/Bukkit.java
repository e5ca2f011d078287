// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server nuevo) {
        // This replaces any earlier server, unlike Bukkit, which refuses to set the server a
        // second time.
        server = nuevo;
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }
}
