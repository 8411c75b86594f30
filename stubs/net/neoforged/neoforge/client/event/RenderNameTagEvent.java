// Stand-in for NeoForge's RenderNameTagEvent: only what this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

/** Posted on the game bus about an entity's name tag. */
public abstract class RenderNameTagEvent extends Event {
    private final Entity entity;
    private Component content;

    protected RenderNameTagEvent(Entity entity, Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() { return entity; }
    public Component getContent() { return content; }
    public void setContent(Component content) { this.content = content; }

    /** Whether the tag is drawn, and with what text; DEFAULT leaves it to the game's rule. */
    public static class CanRender extends RenderNameTagEvent {
        private final TriState canRender = TriState.DEFAULT;

        public CanRender(Entity entity, Component content) {
            super(entity, content);
        }

        public TriState canRender() { return canRender; }
    }
}
