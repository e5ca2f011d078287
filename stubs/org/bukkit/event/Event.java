// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    /**
     * Any event can be cancelled here; in Bukkit, only events that implement Cancellable have
     * these methods.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
