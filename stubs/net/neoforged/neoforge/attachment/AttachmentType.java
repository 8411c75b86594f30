// Stand-in for NeoForge's AttachmentType: only what this mod calls.
package net.neoforged.neoforge.attachment;

/** A kind of data attached to game objects; the mod registers none yet. */
public final class AttachmentType<T> {
    private AttachmentType() {}
}
