// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Scoreboard {
    private final List<Objective> objetivos = new ArrayList<>();

    /**
     * A name already taken is added again here; Bukkit throws IllegalArgumentException.
     */
    public Objective registerNewObjective(String name, String criteria) {
        Objective objetivo = new Objective(name);
        objetivos.add(objetivo);
        return objetivo;
    }

    /** Every entry with a score in any objective, as a copy. */
    public Set<String> getEntries() {
        Set<String> entradas = new LinkedHashSet<>();
        for (Objective o : objetivos) {
            entradas.addAll(o.getScores().keySet());
        }
        return entradas;
    }

    /** Removes the entry's score from every objective. */
    public void resetScores(String entry) {
        for (Objective o : objetivos) {
            o.getScores().remove(entry);
        }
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
