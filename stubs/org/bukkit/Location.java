// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    @Override
    public Location clone() {
        Location copia = new Location(world, x, y, z);
        copia.yaw = yaw;
        copia.pitch = pitch;
        return copia;
    }

    /** WORLD X Y Z, whole numbers without decimals. */
    @Override
    public String toString() {
        // Bukkit's own Location.toString gives a Location{world=...,x=...} form instead, and the
        // tests match this shorter one.
        return world.getName() + " " + numero(x) + " " + numero(y) + " " + numero(z);
    }

    private static String numero(double n) {
        return n == Math.rint(n) ? String.valueOf((long) n) : String.valueOf(n);
    }
}
