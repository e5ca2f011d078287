// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements CommandSender {
    private final String name;
    private boolean op;
    private int foodLevel = 20;
    private int level;
    private float exp;
    private Scoreboard scoreboard;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * This prints the message to the test output tagged with the player's name, instead of sending
     * it to a client.
     */
    public void sendMessage(String message) {
        Bukkit.getServer().mostrar("[to " + name + "] " + message);
    }

    /** Fires PlayerTeleportEvent while the player is still where they were, then moves them. */
    public void teleport(Location to) {
        // This returns nothing, whereas Bukkit's teleport returns whether the move happened.
        PlayerTeleportEvent evento = new PlayerTeleportEvent(this, getLocation(), to.clone());
        Bukkit.getServer().getPluginManager().callEvent(evento);
        if (!evento.isCancelled()) {
            location = evento.getTo();
            Bukkit.getServer().mostrar(name + " -> " + location);
        }
    }

    /** The player walks: PlayerMoveEvent first; a teleport during it wins over the walk. */
    public void mover(Location to) {
        Location antes = location;
        PlayerMoveEvent evento = new PlayerMoveEvent(this, getLocation(), to.clone());
        Bukkit.getServer().getPluginManager().callEvent(evento);
        if (!evento.isCancelled() && location == antes) {
            location = evento.getTo();
        }
    }
}
