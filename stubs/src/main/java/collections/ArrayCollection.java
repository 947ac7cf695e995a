// Stand-in for the Kotlin library's array-backed collection (not served): the array's elements as a Collection.
package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public final class ArrayCollection<T> extends AbstractCollection<T> {
    private final T[] values;

    /** isVarargs: the array came from a varargs call; it is read only either way. */
    public ArrayCollection(T[] values, boolean isVarargs) {
        this.values = values;
    }

    @Override
    public Iterator<T> iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }
}
