package stacktrace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Trims a stack trace by collapsing back-to-back repeats of the same frame block down to at most
 * maxRepeats copies.
 */
public class RepeatingFrameTrimmer implements StackTraceTrimmer {
  private final int maxRepeats;

  public RepeatingFrameTrimmer(int maxRepeats) {
    this.maxRepeats = maxRepeats;
  }

  /**
   * True when the block [from, to) is immediately followed by an identical block; e.g. A B A B
   * with from 0, to 2 compares A B against A B.
   */
  private static boolean sameSequence(StackTraceElement[] elems, int from, int to) {
    int len = to - from;
    int maxto = to + len;
    // It's impossible for a longer sequence to repeat
    if (maxto > elems.length) return false;
    for (int i = 0; i < len; ++i) {
      if (!elems[from + i].equals(elems[to + i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * lastSeen holds each frame's latest index, so a repeat is measured from its closest earlier
   * occurrence. With maxRepeats 1 only the first copy of a repeating block is kept.
   */
  private static StackTraceElement[] trimRepeats(StackTraceElement[] elems, int maxRepeats) {
    // Mapping stack trace elements to the last time they occurred
    Map<StackTraceElement, Integer> lastSeen = new HashMap<>();
    StackTraceElement[] newElems = new StackTraceElement[elems.length];
    int last = 0;
    int repeats = 1;
    for (int i = 0; i < elems.length; i++) {
      StackTraceElement elem = elems[i];
      Integer idx = lastSeen.get(elem);
      if (idx != null && sameSequence(elems, idx, i)) {
        // Length of the repeating block, which is also how far to skip ahead.
        int prevlen = i - idx;
        if (repeats < maxRepeats) {
          // We copy at most maxRepeats of the repetition
          System.arraycopy(elems, i, newElems, last, prevlen);
          last += prevlen;
          ++repeats;
        }
        lastSeen.put(elem, i);
        // Skip the copy ahead; the loop increment covers the last step
        i += prevlen - 1;
        continue;
      }
      newElems[last] = elems[i];
      ++last;
      // Any frame that does not continue a repeat resets the run count.
      repeats = 1;
      lastSeen.put(elem, i);
    }
    return Arrays.copyOf(newElems, last);
  }

  /**
   * Returns the input array itself when nothing was removed.
   */
  @Override
  public StackTraceElement[] trim(StackTraceElement[] elems) {
    StackTraceElement[] trimmed = trimRepeats(elems, maxRepeats);
    return (trimmed.length < elems.length) ? trimmed : elems;
  }
}
