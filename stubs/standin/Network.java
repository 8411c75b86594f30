// Stand-in host: payload routing between the server and each player's client over the bridge.
package standin;

import java.util.Map;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;

/**
 * A payload travels as {"payload", id, bytes}: encoded with its registered codec on one side,
 * decoded and handled with the other side's own registration.
 */
public final class Network {
    /** On a client: where its messages to the server go (set by the client's boot). */
    public static Consumer<Object[]> toServer;

    private Network() {}

    /** The bridge message for a payload this side sends. */
    public static Object[] encode(CustomPacketPayload payload) {
        return encode(registration(outgoing(), payload.type().id()), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Object[] encode(Registration<T> registration, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, (T) payload);
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        return new Object[] {"payload", payload.type().id().toString(), data};
    }

    /**
     * Decodes a payload message sent to this side and runs its handler. {@code player} is the
     * context player: the sender on the server, the client's own player on a client.
     */
    public static void receive(Object[] msg, Player player) {
        Registration<?> registration = registration(incoming(), Identifier.parse((String) msg[1]));
        handle(registration, (byte[]) msg[2], new Context(player));
    }

    private static <T extends CustomPacketPayload> void handle(Registration<T> registration, byte[] data, IPayloadContext context) {
        T payload = registration.codec().decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data)));
        registration.handler().handle(payload, context);
    }

    private static Map<Identifier, Registration<?>> outgoing() {
        return Loader.side() == Dist.CLIENT ? PayloadRegistrar.TO_SERVER : PayloadRegistrar.TO_CLIENT;
    }

    private static Map<Identifier, Registration<?>> incoming() {
        return Loader.side() == Dist.CLIENT ? PayloadRegistrar.TO_CLIENT : PayloadRegistrar.TO_SERVER;
    }

    private static Registration<?> registration(Map<Identifier, Registration<?>> map, Identifier id) {
        Registration<?> registration = map.get(id);
        if (registration == null) throw new IllegalStateException("No payload " + id + " registered for this direction");
        return registration;
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            task.run();
        }
    }
}
