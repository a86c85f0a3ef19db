/*
 * Base for list iterators that allow traversal only: add and set always throw
 * UnsupportedOperationException, as does remove through the parent class.
 */
package app.iterator;

import java.util.ListIterator;

import org.jspecify.nullness.NullMarked;

@NullMarked
public abstract class ImmutableListIterator extends ImmutableIterator implements ListIterator {
    @Override
    @Deprecated
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
