// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.command;

/** A player or the server's console. */
public interface CommandSender {
    void sendMessage(String message);
}
