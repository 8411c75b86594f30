/*
 * Drives the mod inside the test host and checks it from both ends: the registry entries, payload
 * counts and config that startup must leave, the lines written to System.err during setup, the
 * voice key and chair renderer on Alice's client, the server handlers refusing payloads Bob sends,
 * and the compat helpers. LOG is shared by the whole class: captureLog swaps System.err for a
 * stream into it before any test runs, and restoreLog puts the saved stream back after the last
 * one, so setup output can be read from LOG once join() has run.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.sydazo.compat.PacketTypeHelper;
import com.sydazo.compat.PermissionsCompat;
import com.sydazo.compat.RegistryCompat;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Loader;
import standin.Network;

class StartTest extends HostTest {
    /**
     * Kept so restoreLog can give System.err back; without it the redirect into LOG would outlive
     * this class and hide later error output.
     */
    private static final PrintStream ERR = System.err;
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void captureLog() {
        // Autoflush is on so each println reaches LOG at once, and UTF-8 here matches the decoding
        // in modStartsOnServerAndClients, which keeps any non-ASCII text intact.
        System.setErr(new PrintStream(LOG, true, StandardCharsets.UTF_8));
    }

    @AfterAll
    static void restoreLog() {
        System.setErr(ERR);
    }

    @Test
    void modStartsOnServerAndClients() {
        // Both blocks must exist under the botc namespace in all three registries with the same
        // path; the id is the failure message, so a miss names the block.
        for (String id : List.of("noble_chair", "room_plaque")) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath("botc", id)), id);
            assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("botc", id)), id);
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(ResourceLocation.fromNamespaceAndPath("botc", id)), id);
        }
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse("botc:grimoire")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse("botc:seat")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(ResourceLocation.parse("botc:botc_tab")));
        // Exact counts of registered payload types per direction, 31 to clients and 5 to the
        // server: adding or removing a payload without updating these numbers fails here.
        assertEquals(31, PayloadRegistrar.TO_CLIENT.size());
        assertEquals(5, PayloadRegistrar.TO_SERVER.size());
        // The common config of the container found under Botc.MODID must be Config.SPEC itself;
        // orElseThrow makes the test fail if no common config was registered.
        assertEquals(Config.SPEC, Loader.container(Botc.MODID).getConfig(ModConfig.Type.COMMON).orElseThrow());

        // One expected line carries Alice's name, so the log is read only after join().
        join();
        String log = LOG.toString(StandardCharsets.UTF_8);
        for (String line : List.of("DIRT BLOCK >> minecraft:dirt", "Le nombre magique est... 42",
                "ITEM >> minecraft:player_head", "HELLO FROM CLIENT SETUP", "MINECRAFT NAME >> Alice")) {
            assertTrue(log.contains(line), line);
        }
        // Client side: the key mapping and the chair renderer.
        host.client("Alice", "key", "B");
        assertEquals("BotcVoiceMuteScreen", host.client("Alice", "screen"));
        host.client("Alice", "key", "ESCAPE");
        host.hold("Alice", "noble_chair", null);
        // The chair goes on block x=2, y=64, z=0; the render line searched below starts at the
        // block's centre, 2 + 0.5 = 2.5.
        host.place("Alice", 2, 64, 0, 0, Direction.UP);
        host.hold("Alice", "player_head", "Bob");
        // Using the chair while holding a head named Bob must make Alice's renderer output a line
        // at that spot ending with " Bob".
        host.use("Alice", 2, 64, 0);
        assertTrue(render("Alice").stream().anyMatch(l -> l.startsWith("world x=2.5") && l.endsWith(" Bob")));
    }

    @Test
    void payloadsReachOnlyTheirPlayer() {
        // Bob and Carol join beside Alice so the test can see that screens and HUD lines reach
        // only the player they target.
        join("Bob", "Carol");
        run("Alice", "/botc create");
        run("Alice", "/botc setup");
        assertEquals("BotcSetupScreen", host.client("Alice", "screen"));
        // Bob's client must show no screen at all: the setup screen opens for Alice alone.
        assertNull(host.client("Bob", "screen"));
        // Only the storyteller's client stops showing the player's mic indicator.
        assertFalse(render("Alice").stream().anyMatch(l -> l.endsWith("Micro ouvert")));
        assertTrue(render("Bob").stream().anyMatch(l -> l.endsWith("Micro ouvert")));

        host.client("Alice", "key", "ESCAPE");
        run("Alice", "/botc voice");
        // The Mute All button on Alice's screen must reach the server, which then lists Bob as
        // muted, and Bob's HUD must show the cut mic.
        click("Alice", "Mute All");
        assertTrue(VoiceMuteManager.isMuted(host.player("Bob").getUUID()));
        assertTrue(render("Bob").stream().anyMatch(l -> l.endsWith("Micro coupé")));

        // The server handlers check the sending player: Bob may not unmute everyone, nor compose,
        // deal or seat.
        sendAs("Bob", VoiceMuteAllPayload.TYPE, VoiceMuteAllPayload.STREAM_CODEC, new VoiceMuteAllPayload(0));
        // Still muted: the request was refused because Bob sent it.
        assertTrue(VoiceMuteManager.isMuted(host.player("Bob").getUUID()));
        // Bob's UUID as text, the form in which the assignment payloads carry players.
        List<String> bob = List.of(uuid("Bob").toString());
        sendAs("Bob", SetCompositionPayload.TYPE, SetCompositionPayload.STREAM_CODEC,
                new SetCompositionPayload(List.of("IMP"), List.of("")));
        sendAs("Bob", SaveAssignmentsPayload.TYPE, SaveAssignmentsPayload.STREAM_CODEC,
                new SaveAssignmentsPayload(bob, List.of("IMP"), List.of("")));
        // A chair at 2, 64, 0 means the seat payload below names an existing chair, so the empty
        // seating order afterwards reflects the sender check rather than a missing seat.
        host.hold("Alice", "noble_chair", null);
        host.place("Alice", 2, 64, 0, 0, Direction.UP);
        sendAs("Bob", SaveSeatAssignmentsPayload.TYPE, SaveSeatAssignmentsPayload.STREAM_CODEC,
                new SaveSeatAssignmentsPayload(List.of(2), List.of(64), List.of(0), bob));
        // None of Bob's three requests may change server state: composition, role assignments and
        // seating order all stay empty.
        assertTrue(GameManager.getComposition().isEmpty() && GameManager.getRoleAssignments().isEmpty());
        assertTrue(GameManager.getSeatingOrder().isEmpty());
    }

    /** Runs the server's handler for a payload that the player's client sent. */
    private <T extends CustomPacketPayload> void sendAs(String name, CustomPacketPayload.Type<T> type,
            StreamCodec<ByteBuf, T> codec, T payload) {
        // Encodes with the payload's own codec, then copies the readable bytes out; readableBytes
        // is taken before readBytes because reading advances the reader index.
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, payload);
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        // The array holds the message kind, the payload's id string and its bytes; the named
        // server player is passed as the sender, which the handlers check.
        Network.receive(new Object[] {"payload", type.id().toString(), data}, host.player(name));
    }

    @Test
    void compatHelpers() {
        // Creating a type from an id the mod already uses must give a type equal to the registered
        // VotePayload.TYPE.
        assertEquals(VotePayload.TYPE, PacketTypeHelper.create("botc:vote_sync"));
        // An id without a namespace gets minecraft as its namespace.
        assertEquals("minecraft:x", PacketTypeHelper.create("x").id().toString());
        // Uppercase letters and spaces are not allowed in a resource location, so creation throws
        // instead of returning a type.
        assertThrows(RuntimeException.class, () -> PacketTypeHelper.create("botc:Bad Id"));
        assertTrue(RegistryCompat.itemExists("minecraft:player_head"));
        assertFalse(RegistryCompat.itemExists("botc:nothing"));
        // An unparseable id gives false like an unknown one, not an exception.
        assertFalse(RegistryCompat.itemExists("Not An Id"));

        join("Bob");
        // Permission level 2 is expected for Alice and not for Bob, both through a command source
        // built from the player and through the player itself.
        assertTrue(PermissionsCompat.hasPermission(new CommandSourceStack(host.player("Alice")), 2));
        assertFalse(PermissionsCompat.hasPermission(new CommandSourceStack(host.player("Bob")), 2));
        assertTrue(PermissionsCompat.hasPermissions(host.player("Alice"), 2));
        assertFalse(PermissionsCompat.hasPermissions(host.player("Bob"), 2));
    }
}
