/*
 * Orders channel labels by their channel number, the first run of digits read through
 * TabGenerator.firstNumber. Labels with the same channel compare as equal, so a stable sort keeps
 * their order. A label with no digits makes the comparison throw.
 */
package app.music;

import java.util.Comparator;

public final class TuningOrderComparator<T> implements Comparator {
    public final TabGenerator owner;

    public TuningOrderComparator(TabGenerator tabGenerator) {
        this.owner = tabGenerator;
    }

    @Override
    public final int compare(Object first, Object second) {
        String firstLabel = (String) first;
        Integer firstChannel = Integer.valueOf(TabGenerator.firstNumber(this.owner, firstLabel));
        String secondLabel = (String) second;
        Integer secondChannel = Integer.valueOf(TabGenerator.firstNumber(this.owner, secondLabel));
        if (firstChannel == secondChannel) {
            return 0;
        }
        if (firstChannel == null) {
            return -1;
        }
        if (secondChannel == null) {
            return 1;
        }
        return firstChannel.compareTo(secondChannel);
    }
}
