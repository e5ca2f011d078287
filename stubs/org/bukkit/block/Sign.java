// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.block;

/** A copy of the sign's lines; update() writes them back to its block. */
public class Sign extends BlockState {
    private final String[] lines;

    Sign(Block block) {
        super(block);
        lines = block.lineas.clone();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public String[] getLines() {
        return lines.clone();
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    public void update() {
        System.arraycopy(lines, 0, block.lineas, 0, lines.length);
    }
}
