// Stand-in for Minecraft's ChatScreen: only what this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The chat input line; the HUD stays drawn under it. */
public class ChatScreen extends Screen {
    public ChatScreen() {
        super(Component.empty());
    }
}
