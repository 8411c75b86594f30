// Stand-in for Minecraft's client game (Minecraft): only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;

/** One player's game; standin.ClientMain makes the single instance of its class loader. */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    private final User user;
    /**
     * Fixed at 640 by 360, while the game's window follows the real window's size.
     */
    private final Window window = new Window(640, 360);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SkinManager skinManager = new SkinManager();

    public Minecraft(User user) {
        this.user = user;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /** Shows {@code next} (null closes the screen), sized to the window, and reports the change. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        // Reports each change to standin.ClientMain and never calls the old screen's removed, as
        // the game does.
        if (old != null) standin.ClientMain.screenEvent("closed " + old.getClass().getSimpleName());
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            standin.ClientMain.screenEvent("opened " + next.getClass().getSimpleName());
        }
    }

    public User getUser() { return user; }
    public Window getWindow() { return window; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public SkinManager getSkinManager() { return skinManager; }
}
