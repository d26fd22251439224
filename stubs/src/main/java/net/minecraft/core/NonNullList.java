/* Stand-in for Minecraft's NonNullList: a fixed-size list that refuses null. */
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

/**
 * The inherited clear() throws here; the game's list refills with its default instead.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final Object[] items;

    private NonNullList(Object[] items) {
        this.items = items;
    }

    public static <E> NonNullList<E> withSize(int size, E fill) {
        Object[] a = new Object[size];
        Arrays.fill(a, Objects.requireNonNull(fill));
        return new NonNullList<>(a);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int i) {
        return (E) items[i];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int i, E e) {
        E old = (E) items[i];
        items[i] = Objects.requireNonNull(e);
        return old;
    }

    @Override
    public int size() {
        return items.length;
    }
}
