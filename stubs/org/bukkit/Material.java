// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit;

public enum Material {
    AIR(0), SIGN_POST(63), WALL_SIGN(68), GLOWSTONE(89), BEACON(138);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
