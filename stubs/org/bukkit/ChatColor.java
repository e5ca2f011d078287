// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit;

/** Each colour is written into text as a section sign and its code. */
public enum ChatColor {
    BLACK('0'), DARK_AQUA('3'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), BLUE('9'),
    GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
