// Stand-in host: payload routing between the server and each player's client over the bridge.
package standin;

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
    private Network() {}

    /** The bridge message for a payload this side sends. */
    public static Object[] encode(CustomPacketPayload payload) {
        return encode(registration(false, payload.type().id()), payload);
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
        handle(registration(true, Identifier.parse((String) msg[1])), (byte[]) msg[2], new Context(player));
    }

    private static <T extends CustomPacketPayload> void handle(Registration<T> registration, byte[] data, IPayloadContext context) {
        T payload = registration.codec().decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data)));
        registration.handler().handle(payload, context);
    }

    /** The registration of a payload this side receives ({@code incoming}) or sends. */
    private static Registration<?> registration(boolean incoming, Identifier id) {
        boolean toClient = (Loader.side() == Dist.CLIENT) == incoming;
        Registration<?> registration = (toClient ? PayloadRegistrar.TO_CLIENT : PayloadRegistrar.TO_SERVER).get(id);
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
