// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
    /**
     * Bukkit also has LOWEST, LOW, HIGH and MONITOR.
     */
    NORMAL, HIGHEST
}
