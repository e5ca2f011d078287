// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit;

public final class FireworkEffect {
    public enum Type { BALL_LARGE, STAR }

    private final Builder datos;

    private FireworkEffect(Builder datos) {
        this.datos = datos;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean flicker, trail;
        private Type type;
        private Color color, fade;

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Color color) {
            this.color = color;
            return this;
        }

        public Builder withFade(Color fade) {
            this.fade = fade;
            return this;
        }

        /**
         * This builds even when no colour is set, and withColor keeps only the last colour,
         * whereas Bukkit throws when there is no colour and collects every colour given.
         */
        public FireworkEffect build() {
            return new FireworkEffect(this);
        }
    }
}
