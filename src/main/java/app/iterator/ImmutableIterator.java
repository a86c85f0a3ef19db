/*
 * Base for iterators that reject removal; remove() always throws UnsupportedOperationException.
 */
package app.iterator;

import java.util.Iterator;

import org.jspecify.nullness.NullMarked;

@NullMarked
public abstract class ImmutableIterator implements Iterator {
    @Override
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
