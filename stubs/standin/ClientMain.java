// Stand-in host: one player's game client, booted inside that client's own class loader.
package standin;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.state.PlayerRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * The host talks to a client only through {@link #start}'s handle, a function of JDK values. Its
 * argument is a bridge message from the server ({"payload", id, bytes}, {"message", text},
 * {"world", players, blockEntities, teams}) or a control verb: {"tick"}, {"key", NAME}, {"render"}
 * (the frame as text lines), {"click", x, y, right}, {"scroll", x, y, amount}, {"press", label}
 * (false when the screen has no such button), {"command", text}, {"screen"} (the open screen's
 * class name or null), {"messages"} and {"screens"} (the client's logs so far: messages shown to
 * the player; "opened X" / "closed X" screen changes).
 */
public final class ClientMain {
    private static final List<String> MESSAGES = new ArrayList<>();
    private static final List<String> SCREENS = new ArrayList<>();
    /** A standing player's height in blocks; name tags float half a block above it. */
    private static final float PLAYER_HEIGHT = 1.8f;
    /** How far (blocks) players and block entities are drawn. */
    private static final double VIEW_DISTANCE = 64;
    private static final int FULL_BRIGHT = 0xF000F0;

    private final Minecraft mc;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<BlockEntity>> renderers = new HashMap<>();
    private double mouseX = -1, mouseY = -1;
    /** The server's teams, as of the last world view. */
    private Scoreboard scoreboard = new Scoreboard();

    private ClientMain(String name, UUID uuid, Consumer<Object[]> toServer) {
        mc = new Minecraft(new User(name));
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(uuid, name), new ClientPacketListener(toServer));
        mc.level.addFreshEntity(mc.player);
        Loader.load(Dist.CLIENT);
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
    }

    /** Boots the client of that player; {@code toServer} receives its bridge messages. */
    public static Function<Object[], Object> start(String name, String uuid, Consumer<Object[]> toServer) {
        return new ClientMain(name, UUID.fromString(uuid), toServer)::handle;
    }

    /** A message shown to this client's player. */
    public static void message(String text) {
        MESSAGES.add(text);
    }

    /** A screen opened or closed on this client. */
    public static void screenEvent(String event) {
        SCREENS.add(event);
    }

    @SuppressWarnings("unchecked")
    private Object handle(Object[] msg) {
        switch ((String) msg[0]) {
            case "payload" -> Network.receive(msg, mc.player);
            case "message" -> message((String) msg[1]);
            case "world" -> world((List<Map<String, Object>>) msg[1], (List<Map<String, Object>>) msg[2],
                    (List<Map<String, Object>>) msg[3]);
            case "tick" -> tick();
            case "key" -> key((String) msg[1]);
            case "render" -> { return render(); }
            case "click" -> { return click(((Number) msg[1]).doubleValue(), ((Number) msg[2]).doubleValue(),
                    msg.length > 3 && Boolean.TRUE.equals(msg[3])); }
            case "scroll" -> { return scroll(((Number) msg[1]).doubleValue(), ((Number) msg[2]).doubleValue(),
                    ((Number) msg[3]).doubleValue()); }
            case "press" -> { return press((String) msg[1]); }
            case "command" -> { return command((String) msg[1]); }
            case "screen" -> { return mc.screen == null ? null : mc.screen.getClass().getSimpleName(); }
            case "messages" -> { return List.copyOf(MESSAGES); }
            case "screens" -> { return List.copyOf(SCREENS); }
            default -> throw new IllegalArgumentException("unknown client message: " + msg[0]);
        }
        return null;
    }

    // ── World view from the server ───────────────────────────────────────────

    /** Brings the client level and teams in line with the server's view of players, block entities and teams. */
    private void world(List<Map<String, Object>> players, List<Map<String, Object>> blockEntities,
                       List<Map<String, Object>> teams) {
        ClientLevel level = mc.level;
        scoreboard = new Scoreboard();
        for (Map<String, Object> t : teams) {
            PlayerTeam team = scoreboard.addPlayerTeam((String) t.get("name"));
            team.setColor(ChatFormatting.valueOf((String) t.get("color")));
            team.setNameTagVisibility(Team.Visibility.valueOf((String) t.get("nameTagVisibility")));
            for (String player : (List<String>) t.get("players")) scoreboard.addPlayerToTeam(player, team);
        }
        Set<UUID> seen = new HashSet<>();
        for (Map<String, Object> p : players) {
            UUID uuid = UUID.fromString((String) p.get("uuid"));
            seen.add(uuid);
            int op = ((Number) p.get("op")).intValue();
            Entity e;
            if (uuid.equals(mc.player.getUUID())) {
                mc.player.setPermissionLevel(op);
                e = mc.player;
            } else {
                RemotePlayer other = level.getPlayerByUUID(uuid) instanceof RemotePlayer rp ? rp
                        : new RemotePlayer(level, new GameProfile(uuid, (String) p.get("name")));
                level.addFreshEntity(other);
                other.setPermissionLevel(op);
                e = other;
            }
            e.setId(((Number) p.get("id")).intValue());
            e.setPos(((Number) p.get("x")).doubleValue(), ((Number) p.get("y")).doubleValue(),
                    ((Number) p.get("z")).doubleValue());
            e.setYRot(((Number) p.get("yaw")).floatValue());
        }
        for (Entity e : level.getEntities()) {
            if (e instanceof RemotePlayer && !seen.contains(e.getUUID())) e.discard();
        }

        Set<BlockPos> kept = new HashSet<>();
        for (Map<String, Object> b : blockEntities) {
            int[] p = (int[]) b.get("pos");
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            kept.add(pos);
            BlockState state = state((String) b.get("block"), (Map<String, String>) b.get("state"));
            // A different block there: its old block entity goes first, as in a chunk update.
            if (!level.getBlockState(pos).is(state.getBlock())) level.removeBlockEntity(pos);
            level.setBlock(pos, state, 3);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.handleUpdateTag((CompoundTag) tag(b.get("tag")), level.registryAccess());
        }
        for (BlockEntity be : level.getBlockEntities()) {
            BlockPos pos = be.getBlockPos();
            if (kept.contains(pos)) continue;
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    private static BlockState state(String blockId, Map<String, String> properties) {
        Block block = BuiltInRegistries.BLOCK.getValue(ResourceLocation.parse(blockId));
        BlockState state = block.defaultBlockState();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            Property<?> property = block.getStateDefinition().getProperty(e.getKey());
            if (property != null) state = with(state, property, e.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }

    /** A tag from its JDK form (maps, lists, int arrays, strings, integers). */
    @SuppressWarnings("unchecked")
    private static Tag tag(Object value) {
        if (value instanceof Map<?, ?> map) {
            CompoundTag tag = new CompoundTag();
            ((Map<String, Object>) map).forEach((k, v) -> tag.put(k, tag(v)));
            return tag;
        }
        if (value instanceof List<?> list) {
            ListTag tag = new ListTag();
            for (Object v : list) tag.add(tag(v));
            return tag;
        }
        if (value instanceof int[] ints) return new IntArrayTag(ints);
        if (value instanceof String s) return StringTag.valueOf(s);
        if (value instanceof Integer i) return IntTag.valueOf(i);
        throw new IllegalArgumentException("no tag for " + value);
    }

    // ── Input and time ───────────────────────────────────────────────────────

    /** One client tick: the open screen, the local player, then the client tick listeners. */
    private void tick() {
        if (mc.screen != null) mc.screen.tick();
        mc.level.tickEntities();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(mc.player));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * A key press (a letter, a digit, ESCAPE or F5): the open screen gets it, else F5 cycles the
     * camera and other keys go to the key mappings bound to them; the client then ticks once,
     * which is when the game acts on key mappings.
     */
    private void key(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        int code;
        if (key.equals("ESCAPE")) code = GLFW.GLFW_KEY_ESCAPE;
        else if (key.equals("F5")) code = GLFW.GLFW_KEY_F5;
        else if (key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))) code = key.charAt(0);
        else throw new IllegalArgumentException("unknown key: " + name);
        if (mc.screen != null) mc.screen.keyPressed(code, 0, 0);
        else if (code == GLFW.GLFW_KEY_F5) mc.options.setCameraType(mc.options.getCameraType().cycle());
        else for (KeyMapping m : mc.options.keyMappings) if (m.matches(code, 0)) m.click();
        tick();
    }

    /**
     * Moves the mouse there; the open screen then draws a frame with the mouse there, as in the
     * game before a click or a scroll. False with no screen.
     */
    private boolean pointAt(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (mc.screen == null) return false;
        mc.screen.render(new GuiGraphics(new ArrayList<>()), (int) x, (int) y, 1f);
        return true;
    }

    /** Clicks the open screen (left, or right); false with no screen or when nothing took it. */
    private boolean click(double x, double y, boolean right) {
        return pointAt(x, y) && mc.screen.mouseClicked(x, y, right ? 1 : 0);
    }

    /** Turns the mouse wheel by that many notches (negative: down); false with no screen or when nothing took it. */
    private boolean scroll(double x, double y, double amount) {
        return pointAt(x, y) && mc.screen.mouseScrolled(x, y, 0, amount);
    }

    /** Clicks the middle of the open screen's button with that label (accents and case aside); false with none. */
    private boolean press(String label) {
        if (mc.screen == null) return false;
        for (Button b : mc.screen.children()) {
            if (plain(b.getMessage().getString()).equals(plain(label))) {
                click(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, false);
                return true;
            }
        }
        return false;
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /**
     * A command typed by the player (without "/"): run here when the client dispatcher parses all
     * of it, else sent to the server. Returns where it went: "client" or "server".
     */
    private String command(String text) {
        CommandSourceStack source = new CommandSourceStack(null, null, mc.player, mc.player.getPermissionLevel(),
                c -> message(c.getString()));
        ParseResults<CommandSourceStack> parse = commands.parse(text, source);
        if (parse.getReader().canRead() || parse.getContext().getCommand() == null) {
            mc.player.connection.sendCommand(text);
            return "server";
        }
        try {
            commands.execute(parse);
        } catch (CommandSyntaxException e) {
            message(e.getMessage());
        }
        return "client";
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    /**
     * One frame as text lines: the camera ("camera FIRST_PERSON"), world labels ("world x= y= z=
     * #RRGGBB text", placed at their anchor), then the HUD and the open screen ("x= y= #RRGGBB
     * text" and "fill x1= y1= x2= y2= #AARRGGBB").
     */
    private List<String> render() {
        Set<String> world = new LinkedHashSet<>();  // a label drawn in two passes shows once
        MultiBufferSource buffers = (pose, x, y, color, text) -> {
            Vector3f at = pose.transformPosition(0, 0, 0, new Vector3f());
            world.add(String.format(Locale.ROOT, "world x=%.1f y=%.1f z=%.1f #%06X %s",
                    at.x, at.y, at.z, color & 0xFFFFFF, text));
        };
        for (Entity e : mc.level.getEntities()) {
            if (e instanceof RemotePlayer p && near(p.getX(), p.getY(), p.getZ())) renderPlayer(p, buffers);
        }
        List<BlockEntity> blockEntities = new ArrayList<>(mc.level.getBlockEntities());
        blockEntities.sort(Comparator.comparingInt((BlockEntity be) -> be.getBlockPos().getX())
                .thenComparingInt(be -> be.getBlockPos().getY()).thenComparingInt(be -> be.getBlockPos().getZ()));
        for (BlockEntity be : blockEntities) {
            BlockPos pos = be.getBlockPos();
            BlockEntityRenderer<BlockEntity> renderer = renderer(be.getType());
            if (renderer == null || !near(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)) continue;
            PoseStack pose = new PoseStack();
            pose.translate(pos.getX(), pos.getY(), pos.getZ());
            renderer.render(be, 1f, pose, buffers, FULL_BRIGHT, 0);
        }
        List<String> lines = new ArrayList<>(List.of("camera " + mc.options.getCameraType()));
        lines.addAll(world);
        GuiGraphics gui = new GuiGraphics(lines);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        if (mc.screen != null) mc.screen.render(gui, (int) mouseX, (int) mouseY, 1f);
        return lines;
    }

    /**
     * Another player: the name tag (as the events leave it, and as the player's team allows, in
     * its colour), then the after-render event.
     */
    private void renderPlayer(RemotePlayer p, MultiBufferSource buffers) {
        RenderNameTagEvent.CanRender tag = NeoForge.EVENT_BUS.post(new RenderNameTagEvent.CanRender(p, p.getName()));
        PlayerTeam team = scoreboard.getPlayersTeam(p.getScoreboardName());
        boolean teamShows = team == null || team.getNameTagVisibility() != Team.Visibility.NEVER;
        if (tag.canRender() != TriState.FALSE && teamShows && tag.getContent() != null) {
            Integer color = team == null ? null : team.getColor().getColor();
            PoseStack pose = new PoseStack();
            pose.translate(p.getX(), p.getY() + PLAYER_HEIGHT + 0.5, p.getZ());
            buffers.text(pose.last().pose(), 0, 0, color != null ? color : 0xFFFFFF, tag.getContent().getString());
        }
        PlayerRenderState state = new PlayerRenderState();
        state.id = p.getId();
        state.boundingBoxHeight = PLAYER_HEIGHT;
        PoseStack pose = new PoseStack();
        pose.translate(p.getX(), p.getY(), p.getZ());
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(state, pose, buffers, FULL_BRIGHT));
    }

    @SuppressWarnings("unchecked")
    private BlockEntityRenderer<BlockEntity> renderer(BlockEntityType<?> type) {
        BlockEntityRendererProvider<?> provider = EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(type);
        if (provider == null) return null;
        return renderers.computeIfAbsent(type, t ->
                (BlockEntityRenderer<BlockEntity>) provider.create(new BlockEntityRendererProvider.Context()));
    }

    private boolean near(double x, double y, double z) {
        double dx = x - mc.player.getX(), dy = y - mc.player.getY(), dz = z - mc.player.getZ();
        return dx * dx + dy * dy + dz * dz <= VIEW_DISTANCE * VIEW_DISTANCE;
    }
}
