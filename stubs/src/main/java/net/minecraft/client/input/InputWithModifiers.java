/* Stand-in for Minecraft's InputWithModifiers: a click or key press with its modifier keys. */
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & 1) != 0;
    }

    static InputWithModifiers of(boolean shift) {
        return () -> shift ? 1 : 0;
    }
}
