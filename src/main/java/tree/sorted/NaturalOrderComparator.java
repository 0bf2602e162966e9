/*
 * Comparator that orders values by their own compareTo, shared as one instance for every type.
 */
package tree.sorted;

import java.util.Comparator;

public class NaturalOrderComparator<A extends Comparable<A>> implements Comparator<A> {
    private static NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

    /**
     * The class argument only fixes T.
     */
    public static <T extends Comparable<T>> NaturalOrderComparator<T> of(Class<T> clazz) {
        return INSTANCE;
    }

    private NaturalOrderComparator() {
    }

    @Override
    public int compare(A left, A right) {
        return left.compareTo(right);
    }
}
