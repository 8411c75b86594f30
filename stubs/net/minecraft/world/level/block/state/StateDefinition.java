// Stand-in for Minecraft's StateDefinition: only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.properties.Property;

/** The properties of an owner's states; {@link #any()} holds each property's first value. */
public class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties;
    private final S any;

    private StateDefinition(Map<String, Property<?>> properties, S any) {
        this.properties = properties;
        this.any = any;
    }

    public S any() {
        return any;
    }

    @Nullable
    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            // A property whose name is already added replaces the earlier one here; Minecraft's
            // builder throws on a duplicate name.
            for (Property<?> p : added) properties.put(p.getName(), p);
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties.values()) values.put(p, p.getPossibleValues().iterator().next());
            return new StateDefinition<>(Map.copyOf(properties), factory.apply(owner, values));
        }
    }
}
