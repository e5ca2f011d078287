// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private String displayName;
    DisplaySlot slot;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(String name) {
        displayName = name;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        // Bukkit moves the slot to this objective; here the first objective holding it keeps it.
        this.slot = slot;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The entry's score, 0 until it is set. */
    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, k -> new Score());
    }

    /** Every entry with its score, in the order they came. */
    public Map<String, Score> getScores() {
        return scores;
    }
}
