// Stand-in host: the server side of a game: the mod on a server with one overworld, and each player's own client.
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Each verb is one step: it acts, delivers the bridge messages it caused (in order, as a
 * connection would), then sends every client its view of the world.
 */
public final class Host {
    private static final Vec3 SPAWN = new Vec3(0.5, 64, 0.5);

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final Commands commands = new Commands();
    private final Map<String, Function<Object[], Object>> clients = new LinkedHashMap<>();
    /** Bridge messages in flight, both ways. */
    private final Queue<Runnable> inFlight = new ArrayDeque<>();

    public Host() {
        Loader.load(Dist.DEDICATED_SERVER);
        server.setOverworld(level);
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /** The UUID an offline server gives that name. */
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Names of the players online, in joining order. */
    public List<String> names() {
        return List.copyOf(clients.keySet());
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " online");
        return player;
    }

    /** The control handle of that player's client (see {@link ClientMain}). */
    public Function<Object[], Object> handle(String name) {
        return clients.get(player(name).getScoreboardName());
    }

    /** Passes that message to the player's client, then completes the step. */
    public Object client(String name, Object... msg) {
        Object result = handle(name).apply(msg);
        step();
        return result;
    }

    public void join(String name, boolean op) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(offlineUuid(name), name));
        player.setPos(SPAWN.x, SPAWN.y, SPAWN.z);
        server.getPlayerList().op(player.getUUID(), op ? 4 : 0);
        Function<Object[], Object> client = startClient(name, player.getUUID(), msg -> inFlight.add(() -> fromClient(player, msg)));
        clients.put(name, client);
        server.getPlayerList().placeNewPlayer(player, msg -> inFlight.add(() -> client.apply(msg)));
        level.addFreshEntity(player);
        sendWorld();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        step();
    }

    public void leave(String name) {
        ServerPlayer player = player(name);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        deliver();
        server.getPlayerList().remove(player);
        clients.remove(player.getScoreboardName());
        step();
    }

    /** A command the player's client sent to the server ("/" optional). */
    public void command(String name, String text) {
        runCommand(player(name), text);
        step();
    }

    public void chat(String name, String text) {
        ServerPlayer player = player(name);
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, Component.literal(text)));
        if (!event.isCanceled()) {
            Component line = Component.literal("<" + player.getScoreboardName() + "> " + event.getMessage().getString());
            // The chat line is built as the literal text "<name> message" and sent to every player
            // as a system message, whereas the game sends chat as player chat messages decorated
            // by a chat type.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(line);
        }
        step();
    }

    /** Puts that item (id, "botc:" or "minecraft:" by default) in the main hand; a head gets the owner's profile. */
    public void hold(String name, String item, String owner) {
        Item type = item(item);
        ItemStack stack = type == Items.AIR ? ItemStack.EMPTY : new ItemStack(type, 64);
        if (owner != null) {
            ServerPlayer online = server.getPlayerList().getPlayerByName(owner);
            stack.set(DataComponents.PROFILE, new ResolvableProfile(
                    online != null ? online.getGameProfile() : new GameProfile(offlineUuid(owner), owner)));
        }
        player(name).setItemInHand(InteractionHand.MAIN_HAND, stack);
        step();
    }

    /** Uses the held item on that block's face, the player facing {@code yaw}. */
    public void place(String name, int x, int y, int z, float yaw, Direction side) {
        ServerPlayer player = player(name);
        player.setYRot(yaw);
        ItemStack held = player.getMainHandItem();
        // The held item's useOn runs directly, with no PlayerInteractEvent.RightClickBlock posted
        // first as NeoForge does when a player uses an item on a block.
        held.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, held, hit(x, y, z, side)));
        step();
    }

    /** Right-clicks the block: the event first, then (not cancelled) the block's own use. */
    public void use(String name, int x, int y, int z) {
        ServerPlayer player = player(name);
        BlockPos pos = new BlockPos(x, y, z);
        if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled()) {
            // The hit always lands at the block's centre on its top face, whatever the player aims
            // at, and the held item is never tried on the block.
            level.getBlockState(pos).useWithoutItem(level, player, hit(x, y, z, Direction.UP));
        }
        step();
    }

    public void breakBlock(String name, int x, int y, int z) {
        player(name);
        // The block is destroyed with drops straight on the level, with no BlockEvent.BreakEvent
        // posted and no check of the player's game mode or tool, unlike a player breaking a block
        // in the game.
        level.destroyBlock(new BlockPos(x, y, z), true);
        step();
    }

    /** The completions the server offers for what the player is typing ("/" optional), as the chat box asks. */
    public List<String> complete(String name, String text) {
        String typed = text.startsWith("/") ? text.substring(1) : text;
        var dispatcher = commands.getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(typed, new CommandSourceStack(player(name)))).join().getList();
    }

    /** The stacks the player carries, one a line; a written book adds its title, author and pages. */
    public List<String> inventory(String name) {
        List<String> lines = new ArrayList<>();
        for (ItemStack stack : player(name).getInventory().items) {
            if (stack.isEmpty()) continue;
            lines.add(stack.toString());
            WrittenBookContent book = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
            if (book == null) continue;
            lines.add("  \"" + book.title().raw() + "\" by " + book.author());
            for (int i = 0; i < book.pages().size(); i++) {
                lines.add("  page " + (i + 1) + ": " + book.pages().get(i).raw().getString());
            }
        }
        return lines;
    }

    public void dismount(String name) {
        player(name).stopRiding();
        step();
    }

    /** Game ticks: the level's entities, each player's tick event, then each client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // A tick here ticks only the level's entities and posts only PlayerTickEvent.Post; no
            // PlayerTickEvent.Pre or server tick events are posted, as they are in NeoForge.
            level.tickEntities();
            for (ServerPlayer p : server.getPlayerList().getPlayers()) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            for (Function<Object[], Object> client : List.copyOf(clients.values())) client.apply(new Object[] {"tick"});
            deliver();
        }
        step();
    }

    /** Delivers the messages in flight, then sends each client the world view and delivers that. */
    public void step() {
        deliver();
        sendWorld();
        deliver();
    }

    private void deliver() {
        for (Runnable r; (r = inFlight.poll()) != null; ) r.run();
    }

    private void fromClient(ServerPlayer player, Object[] msg) {
        switch ((String) msg[0]) {
            case "payload" -> Network.receive(msg, player);
            case "command" -> runCommand(player, "/" + msg[1]);
            default -> throw new IllegalArgumentException("unknown client message: " + msg[0]);
        }
    }

    private void runCommand(ServerPlayer player, String text) {
        String command = text.startsWith("/") ? text.substring(1) : text;
        ParseResults<CommandSourceStack> parse = commands.getDispatcher().parse(command, new CommandSourceStack(player));
        if (NeoForge.EVENT_BUS.post(new CommandEvent(parse)).isCanceled()) return;
        commands.performCommand(parse, command);
    }

    private static BlockHitResult hit(int x, int y, int z, Direction side) {
        BlockPos pos = new BlockPos(x, y, z);
        return new BlockHitResult(Vec3.atCenterOf(pos), side, pos, false);
    }

    private static Item item(String id) {
        for (String full : id.contains(":") ? List.of(id) : List.of("botc:" + id, "minecraft:" + id)) {
            ResourceLocation key = ResourceLocation.tryParse(full);
            if (key != null && BuiltInRegistries.ITEM.containsKey(key)) return BuiltInRegistries.ITEM.getValue(key);
        }
        throw new IllegalArgumentException("No item " + id);
    }

    // ── The world view each client gets ──────────────────────────────────────

    private void sendWorld() {
        // Every step sends each client the whole world view in one "world" message: every player,
        // every block entity with its update tag, and every team. The game instead sends changes
        // as separate packets.
        List<Map<String, Object>> players = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.getId());
            m.put("uuid", p.getUUID().toString());
            m.put("name", p.getScoreboardName());
            m.put("x", p.getX());
            m.put("y", p.getY());
            m.put("z", p.getZ());
            m.put("yaw", p.getYRot());
            m.put("op", server.getPlayerList().getOpLevel(p.getUUID()));
            players.add(m);
        }
        List<Map<String, Object>> blockEntities = new ArrayList<>();
        for (BlockEntity be : level.getBlockEntities()) {
            BlockPos pos = be.getBlockPos();
            BlockState state = be.getBlockState();
            Map<String, String> properties = new LinkedHashMap<>();
            state.getValues().forEach((p, v) -> properties.put(p.getName(), BlockState.nameOf(p, v)));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pos", new int[] {pos.getX(), pos.getY(), pos.getZ()});
            m.put("block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            m.put("state", properties);
            m.put("tag", jdk(be.getUpdateTag(level.registryAccess())));
            blockEntities.add(m);
        }
        List<Map<String, Object>> teams = new ArrayList<>();
        for (PlayerTeam t : server.getScoreboard().getPlayerTeams()) {
            teams.add(Map.of("name", t.getName(), "color", t.getColor().name(),
                    "nameTagVisibility", t.getNameTagVisibility().name(), "players", List.copyOf(t.getPlayers())));
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.connection.sink.accept(new Object[] {"world", players, blockEntities, teams});
        }
    }

    /** A tag as JDK values (maps, lists, int arrays, strings, integers). */
    private static Object jdk(Tag tag) {
        if (tag instanceof CompoundTag c) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : c.getAllKeys()) map.put(key, jdk(c.get(key)));
            return map;
        }
        if (tag instanceof ListTag l) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < l.size(); i++) list.add(jdk(l.get(i)));
            return list;
        }
        if (tag instanceof IntArrayTag a) return a.getAsIntArray().clone();
        if (tag instanceof StringTag s) return s.getAsString();
        if (tag instanceof IntTag i) return i.getAsInt();
        throw new IllegalArgumentException("No JDK value for " + tag);
    }

    // ── Clients ──────────────────────────────────────────────────────────────

    /** Boots that player's client in a class loader of its own over the whole classpath. */
    @SuppressWarnings("unchecked")
    private static Function<Object[], Object> startClient(String name, UUID uuid, Consumer<Object[]> toServer) {
        ClassLoader loader = new URLClassLoader("client " + name, classpath(), ClassLoader.getPlatformClassLoader());
        try {
            return (Function<Object[], Object>) loader.loadClass("standin.ClientMain")
                    .getMethod("start", String.class, String.class, Consumer.class)
                    .invoke(null, name, uuid.toString(), toServer);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("The client of " + name + " failed to start", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The client of " + name + " failed to start", e);
        }
    }

    /** The host loader's URLs (as under exec:java), else the JVM's class path. */
    private static URL[] classpath() {
        if (Host.class.getClassLoader() instanceof URLClassLoader loader) return loader.getURLs();
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        try {
            for (int i = 0; i < entries.length; i++) urls[i] = Path.of(entries[i]).toUri().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        return urls;
    }
}
