// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Values by dotted path ("mapas.mapa1.x"); each dot is a nested section in the saved file.
 */
public class FileConfiguration {
    private final Map<String, Object> valores = new LinkedHashMap<>();
    private FileConfiguration defaults;
    private boolean copyDefaults;

    public class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() {
        return new Options();
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    private Object get(String path) {
        // Only full dotted keys are stored, so a path that names a section, such as "mapas", gives
        // null here, where Bukkit returns the section.
        Object valor = valores.get(path);
        return valor == null && defaults != null ? defaults.get(path) : valor;
    }

    /** 0 when missing or not a number. */
    public int getInt(String path) {
        Object valor = get(path);
        return valor instanceof Number ? ((Number) valor).intValue() : 0;
    }

    /** null when missing. */
    public String getString(String path) {
        Object valor = get(path);
        return valor == null ? null : valor.toString();
    }

    public void set(String path, Object value) {
        // Keys below the path are kept, whereas Bukkit's set replaces the whole section; a null
        // value is stored here, where Bukkit removes the key.
        valores.put(path, value);
    }

    /** Reads the nested sections of a loaded file into dotted paths. */
    void leer(Map<?, ?> seccion, String prefijo) {
        for (Map.Entry<?, ?> e : seccion.entrySet()) {
            String path = prefijo + e.getKey();
            if (e.getValue() instanceof Map<?, ?> hijo) {
                leer(hijo, path + ".");
            } else {
                valores.put(path, e.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        Map<String, Object> todos = new LinkedHashMap<>();
        if (copyDefaults && defaults != null) {
            todos.putAll(defaults.valores);
        }
        todos.putAll(valores);
        Map<String, Object> raiz = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : todos.entrySet()) {
            String[] partes = e.getKey().split("\\.");
            Map<String, Object> seccion = raiz;
            for (int i = 0; i < partes.length - 1; i++) {
                seccion = (Map<String, Object>) seccion.computeIfAbsent(partes[i], k -> new LinkedHashMap<String, Object>());
            }
            seccion.put(partes[partes.length - 1], e.getValue());
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions opciones = new DumperOptions();
        opciones.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(opciones).dump(raiz, w);
        }
    }
}
