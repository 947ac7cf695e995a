package app.music;

import java.util.Comparator;

/**
 * Orders channel labels by their first number, which is the channel.
 */
public final class TuningOrderComparator<T> implements Comparator {
    public final TabGenerator owner;

    public TuningOrderComparator(TabGenerator tabGenerator) {
        this.owner = tabGenerator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        String str = (String) obj;
        Integer valueOf = Integer.valueOf(TabGenerator.firstNumber(this.owner, str));
        String str2 = (String) obj2;
        Integer valueOf2 = Integer.valueOf(TabGenerator.firstNumber(this.owner, str2));
        // Equal Integer references mean equal values. Unequal references fall through to
        // compareTo, which still returns 0 for equal values.
        if (valueOf == valueOf2) {
            return 0;
        }
        if (valueOf == null) {
            return -1;
        }
        if (valueOf2 == null) {
            return 1;
        }
        return valueOf.compareTo(valueOf2);
    }
}
