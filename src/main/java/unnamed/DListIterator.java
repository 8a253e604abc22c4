/*
 * A cursor that is itself a node of a circular doubly linked list whose sentinel marks both ends.
 * isLast and the moves look past any iterator nodes to the nearest data node; a move relinks the
 * iterator just beyond that node and returns it, or throws NoSuchElementException when only the
 * sentinel lies ahead.
 */
package unnamed;

import java.util.NoSuchElementException;

public class DListIterator extends LinkedNode {
   public final CircularList sentinel;
   // Set by EditController's walk when it passes this iterator.
   public long position;

   public final boolean isLast() {
      return skipIteratorsForward(this) == this.sentinel;
   }

   public LinkedNode moveForward() {
      LinkedNode found;
      if((found = skipIteratorsForward(this)) != this.sentinel) {
         this.unlink();
         this.prev = found;
         this.next = found.next;
         found.next.prev = this;
         found.next = this;
         return found;
      } else {
         throw new NoSuchElementException("IsvDListIsvIterator");
      }
   }

   public LinkedNode moveBackward() {
      LinkedNode found;
      if((found = skipIteratorsBackward(this)) != this.sentinel) {
         this.unlink();
         this.next = found;
         this.prev = found.prev;
         found.prev.next = this;
         found.prev = this;
         return found;
      } else {
         throw new NoSuchElementException("IsvDListIsvIterator");
      }
   }

   public static final LinkedNode skipIteratorsForward(LinkedNode node) {
      LinkedNode current;
      // Other iterators on the same list are skipped, so several cursors can sit between the same
      // two data nodes.
      for(current = node.next; current instanceof DListIterator; current = current.next) {
         ;
      }

      return current;
   }

   public static final LinkedNode skipIteratorsBackward(LinkedNode node) {
      LinkedNode current;
      for(current = node.prev; current instanceof DListIterator; current = current.prev) {
         ;
      }

      return current;
   }

   public final void unlink() {
      super.unlink();
      this.next = this.prev = null;
   }

   public final void replaceWith(LinkedNode node) {
      // An iterator cannot be swapped for another node; every call throws.
      throw new RuntimeException("IsvDListIsvIterator.replaceWith()");
   }

   public String toString() {
      return "(I)";
   }

   /**
    * Splices itself in just before node, so a first moveForward returns node when node is a data
    * node.
    */
   public DListIterator(LinkedNode node, CircularList sentinel) {
      this.sentinel = sentinel;
      this.next = node;
      this.prev = node.prev;

      node.prev.next = this;
      node.prev = this;
   }
}
