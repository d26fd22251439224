/* Stand-in for Minecraft's SoundEvents. */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent GRINDSTONE_USE = new SoundEvent(Identifier.withDefaultNamespace("block.grindstone.use"));
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent(Identifier.withDefaultNamespace("entity.experience_orb.pickup"));

    private SoundEvents() {
    }
}
