// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit;

public final class Color {
    public static final Color GREEN = new Color(0x008000);
    public static final Color LIME = new Color(0x00FF00);
    public static final Color AQUA = new Color(0x00FFFF);
    public static final Color SILVER = new Color(0xC0C0C0);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }
}
