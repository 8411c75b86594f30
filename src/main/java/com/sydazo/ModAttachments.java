/*
 * Creates the deferred register for data attachment types in the botc namespace. It takes effect
 * only once registered on the mod event bus.
 */
package com.sydazo;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "botc");

    // No attachment types are registered yet.
}
