// Stand-in for Minecraft's Component: only what this mod calls.
package net.minecraft.network.chat;

/** Chat text: own text, then sibling components appended after it. */
public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** Shown as its key: this stand-in has no language files loaded. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(key);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }
}
