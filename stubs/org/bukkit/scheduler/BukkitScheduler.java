// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks by server ticks, 20 a second; the server calls tick(). */
public class BukkitScheduler {
    private static final class Tarea {
        final JavaPlugin plugin;
        final Runnable task;
        final long periodo;
        long siguiente;

        Tarea(JavaPlugin plugin, Runnable task, long siguiente, long periodo) {
            this.plugin = plugin;
            this.task = task;
            this.siguiente = siguiente;
            this.periodo = periodo;
        }
    }

    private final List<Tarea> tareas = new ArrayList<>();
    private long ticks;

    /**
     * Returns nothing, where Bukkit's returns a BukkitTask that cancels just this task; here only
     * cancelTasks stops tasks.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tareas.add(new Tarea(plugin, task, ticks + delay, period));
    }

    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tareas.add(new Tarea(plugin, task, ticks + delay, 0));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tareas.removeIf(t -> t.plugin == plugin);
    }

    /** A task that throws is logged in one line and keeps its schedule. */
    public void tick() {
        for (Tarea t : new ArrayList<>(tareas)) {
            if (t.siguiente <= ticks) {
                if (t.periodo > 0) {
                    t.siguiente += t.periodo;
                } else {
                    tareas.remove(t);
                }
                try {
                    t.task.run();
                } catch (RuntimeException e) {
                    t.plugin.getLogger().severe("Task of " + t.plugin.getName() + " threw " + e);
                }
            }
        }
        ticks++;
    }
}
