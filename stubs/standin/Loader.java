// Stand-in host: the mod loader, loading the mod on one side as the game's loader does.
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Finds the mod's classes by their annotations: constructs the @Mod classes meant for this side,
 * registers the static @SubscribeEvent methods of @EventBusSubscriber classes, then fills the
 * registries and posts the setup events on the mod bus.
 */
public final class Loader {
    /** The package folder holding the mod's classes, scanned in every class folder that has it. */
    private static final String MOD_PACKAGE = "com/sydazo";
    /** Events the loader posts on the mod bus; a subscriber's other events go to the game bus. */
    private static final List<Class<? extends Event>> MOD_BUS_EVENTS = List.of(RegisterEvent.class,
            FMLCommonSetupEvent.class, FMLClientSetupEvent.class, RegisterPayloadHandlersEvent.class,
            EntityRenderersEvent.class, RegisterKeyMappingsEvent.class);
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static Dist side;

    private Loader() {}

    /** The side this copy of the game runs, or null before loading. */
    public static Dist side() {
        return side;
    }

    public static ModContainer container(String modId) {
        return MODS.get(modId);
    }

    /** Loads the mod for that side; a game loads it once. */
    public static synchronized void load(Dist dist) {
        // A second call returns at once, so the side chosen by the first call stays for the life
        // of this class loader; each client runs in its own loader and loads the mod again there.
        if (side != null) return;
        side = dist;
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> classes = scan();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && onSide(mod.dist())) {
                construct(c, modBus, MODS.computeIfAbsent(mod.value(), id -> new ModContainer()));
            }
        }
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && onSide(subscriber.value())) subscribe(c, modBus);
        }
        // RegisterEvent is posted for these five registries only, whereas NeoForge posts one for
        // every registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        for (ModContainer container : MODS.values()) container.getConfig(ModConfig.Type.COMMON).ifPresent(ModConfigSpec::load);
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterKeyMappingsEvent());
        }
    }

    private static boolean onSide(Dist[] dists) {
        return dists.length == 0 || Arrays.asList(dists).contains(side);
    }

    /** Calls the public constructor, giving each parameter by its type. */
    private static void construct(Class<?> c, IEventBus modBus, ModContainer container) {
        // Only the first public constructor is used, and it may take only IEventBus, ModContainer
        // and Dist; any other parameter type fails here.
        Constructor<?> constructor = c.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(t -> {
            if (t == IEventBus.class) return modBus;
            if (t == ModContainer.class) return container;
            if (t == Dist.class) return side;
            throw new IllegalStateException(c.getName() + ": no value for constructor parameter " + t.getName());
        }).toArray();
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct " + c.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + c.getName(), e);
        }
    }

    private static void subscribe(Class<?> c, IEventBus modBus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers())) continue;
            Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
            // Which bus gets the listener depends only on this fixed list, so a mod-bus event not
            // named in the list is registered on the game bus.
            boolean onModBus = MOD_BUS_EVENTS.stream().anyMatch(e -> e.isAssignableFrom(type));
            m.setAccessible(true);
            listen(onModBus ? modBus : NeoForge.EVENT_BUS, s, type, m);
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent s, Class<T> type, Method m) {
        bus.addListener(s.priority(), s.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error err) throw err;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The mod's classes (loaded, not initialised), in name order, from the class folders holding them. */
    private static List<Class<?>> scan() {
        ClassLoader loader = Loader.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        try {
            // Mods are found by scanning one fixed package folder for classes, not by reading each
            // mod's metadata file as FML does.
            for (URL url : Collections.list(loader.getResources(MOD_PACKAGE))) {
                Path root = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(p -> (MOD_PACKAGE + "/" + root.relativize(p)).replace('\\', '/'))
                            .filter(n -> n.endsWith(".class"))
                            .forEach(n -> names.add(n.substring(0, n.length() - ".class".length()).replace('/', '.')));
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) classes.add(Class.forName(name, false, loader));
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }
}
