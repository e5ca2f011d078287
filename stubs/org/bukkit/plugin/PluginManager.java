// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Manejador(JavaPlugin plugin, Listener listener, Method metodo, EventPriority prioridad) {
    }

    private final List<Manejador> manejadores = new ArrayList<>();

    /** Each @EventHandler method gets the events of its parameter's class, in priority order. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // getMethods sees only public methods, so a non-public handler is skipped here; Bukkit
        // also registers declared ones.
        for (Method metodo : listener.getClass().getMethods()) {
            EventHandler anotacion = metodo.getAnnotation(EventHandler.class);
            if (anotacion != null && metodo.getParameterCount() == 1) {
                manejadores.add(new Manejador(plugin, listener, metodo, anotacion.priority()));
            }
        }
        manejadores.sort(Comparator.comparing(Manejador::prioridad));
    }

    /** A handler that throws is logged in one line, and the others still run. */
    public void callEvent(Event event) {
        for (Manejador m : new ArrayList<>(manejadores)) {
            if (m.metodo().getParameterTypes()[0] == event.getClass()) {
                try {
                    m.metodo().invoke(m.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable causa = e instanceof InvocationTargetException ? e.getCause() : e;
                    m.plugin().getLogger().severe("Could not pass " + event.getClass().getSimpleName() + " to "
                            + m.plugin().getName() + ": " + causa);
                }
            }
        }
    }

    /** Drops the plug-in's listeners when it is disabled. */
    public void disablePlugin(JavaPlugin plugin) {
        manejadores.removeIf(m -> m.plugin() == plugin);
    }
}
