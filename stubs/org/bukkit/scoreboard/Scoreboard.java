// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    private final List<Objective> objetivos = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria) {
        Objective objetivo = new Objective(name);
        objetivos.add(objetivo);
        return objetivo;
    }

    /** The objective shown in that slot, or null. */
    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objetivos) {
            if (o.slot == slot) {
                return o;
            }
        }
        return null;
    }
}
