// Stand-in for NeoForge's ModConfigSpec: only what this mod calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A mod's config entries. There is no config file here, so each value is its default. */
public class ModConfigSpec {
    private final List<Runnable> checks;

    private ModConfigSpec(List<Runnable> checks) {
        this.checks = checks;
    }

    /** Loads the config: every value is checked against its range or validator. */
    public void load() {
        checks.forEach(Runnable::run);
    }

    public static class Builder {
        private final List<Runnable> checks = new ArrayList<>();

        /** The comment is for the config file, which the stand-in does not write. */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return new ConfigValue<>(defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checks.add(() -> check(path, defaultValue, defaultValue >= min && defaultValue <= max));
            return new IntValue(defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            checks.add(() -> defaultValue.forEach(e -> check(path, e, elementValidator.test(e))));
            return new ConfigValue<>(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(checks);
        }

        private static void check(String path, Object value, boolean valid) {
            if (!valid) throw new IllegalStateException("Invalid value for config " + path + ": " + value);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T value;

        ConfigValue(T value) {
            this.value = value;
        }

        @Override
        public T get() {
            // This gives the default even before load is called, unlike NeoForge, whose get throws
            // IllegalStateException until the config is loaded.
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(boolean value) {
            super(value);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(int value) {
            super(value);
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }
}
