// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta {
    private final List<FireworkEffect> efectos = new ArrayList<>();

    /**
     * Null is accepted here; Bukkit's addEffect throws IllegalArgumentException for it.
     */
    public void addEffect(FireworkEffect effect) {
        efectos.add(effect);
    }
}
