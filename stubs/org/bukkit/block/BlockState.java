// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }
}
