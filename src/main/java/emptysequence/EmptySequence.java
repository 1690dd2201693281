/*
 * An empty Kotlin sequence shared as one instance: iterating yields nothing, and drop or take of
 * any count returns that same instance.
 */
package emptysequence;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.DropTakeSequence;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class EmptySequence implements Sequence, DropTakeSequence {
   @NotNull
   public static final EmptySequence INSTANCE = new EmptySequence();

   @Override
   @NotNull
   public Iterator iterator() {
      return EmptyIterator.INSTANCE;
   }

   @Override
   @NotNull
   public EmptySequence drop(int n) {
      // n is not checked, even when negative, since nothing remains to skip or keep.
      return INSTANCE;
   }

   @Override
   @NotNull
   public EmptySequence take(int n) {
      return INSTANCE;
   }
}
