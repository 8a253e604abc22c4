/*
 * Keeps values in a red-black tree ordered by comparator, with each node counting its subtree size
 * so lookups also report the rank of a key. Nodes hold no parent links, so callers pass an
 * ObjectStack whose frames array receives the root-to-node path, and inserts, removals and
 * rotations find parents there. snapshot raises snapshotCount, and while it is positive every
 * write first copies nodes reached through links marked shared. release lowers the count, and
 * restoreFrom puts a snapshot's root back as head.
 */
package unnamed;

public final class SplayTreeMap extends LinkedNodeList {
  /**
   * Snapshots taken and not yet released; any positive value makes each write copy shared nodes
   * before changing them.
   */
  public int snapshotCount = 0;

  public SplayTreeMap(Comparator comparator) {
    super(comparator);
  }

  /**
   * After the snapshot is built from this, head is swapped for a new Frame made from the old root,
   * so later writes start at a different root object.
   */
  public synchronized final LinkedNodeList snapshot() {
    snapshotCount++;
    LinkedNodeList result = new LinkedNodeList(this);
    if (head != null) head = new Frame(head);
    return result;
  }

  /**
   * With exactly one outstanding snapshot its root is adopted directly; otherwise head becomes a
   * new Frame built from that root. snapshotCount is left as is; release lowers it.
   */
  public synchronized final void restoreFrom(LinkedNodeList snapshot) {
    if (snapshotCount == 1) head = snapshot.head;
    else head = snapshot.head == null ? null : new Frame(snapshot.head);
    snapshot.close();
  }

  public synchronized final void release() {
    snapshotCount--;
  }

  public final void close() {
  }

  public final Object remove(ObjectStack stack, Object key) {
    return removeAt(stack, locate(stack, key));
  }

  /**
   * Removes only when the stored value is the very object passed, compared by reference rather
   * than by equal key, and reports whether it did.
   */
  public final boolean removeExact(ObjectStack stack, Object key) {
    int i;
    if ( (i = locate(stack, key)) != -1
        && stack.frames[i].value == key) {
      removeAt(stack, i);
      return true;
    } else {
      return false;
    }
  }

  private Object removeAt(ObjectStack stack, int i) {
    Frame[] path = stack.frames;
    int depth = stack.top;

    Frame n = null;

    if (i == -1) return null;

    // Shared nodes on the path are copied before any write; then sizes of path[0..depth-1], the
    // ancestors of the node being unlinked, drop by one.
    if (snapshotCount > 0) cloneAlongPath(path, depth);
    decrementSizes(path, depth - 1);

    // x is the node actually unlinked and has at most one child, as locate ensures; y holds the
    // key, and differs from x when the in-order successor is unlinked instead.
    Frame x = path[depth];
    Frame y = path[i];

    // n is x's only child or null; with snapshots it is copied if x's link to it is shared, since
    // fixAfterRemoval may recolor it.
    if (x.left != null) {
      if (snapshotCount == 0) {
        n = x.left;
      } else {
        n = cloneIfShared(x, x.left);
      }
    } else if (x.right != null) {
      if (snapshotCount == 0) {
        n = x.right;
      } else {
        n = cloneIfShared(x, x.right);
      }
    }

    // n takes x's place, and path[depth] is updated so fixAfterRemoval starts from n.
    if (depth == 0) {
      head = n;
      path[0] = n;
    } else {
      Frame p = path[depth - 1];
      if (x == p.left) {
        p.left = n;
        path[depth] = n;
      } else {
        p.right = n;
        path[depth] = n;
      }
    }

    // The removed value is read before y receives the successor's value.
    Object result = y.value;
    if (x != y) y.value = x.value;
    // Unlinking a red node leaves every black height unchanged, so only a black one needs the
    // fix-up.
    if (!x.isRed()) {
      fixAfterRemoval(path, depth);
    }

    x.clearLinks();

    return result;
  }

  /**
   * Restores equal black heights after a black node was unlinked. Nodes carry no parent links, so
   * p and g come from path, and depth tracks x's depth.
   */
  private void fixAfterRemoval(Frame[] path, int depth) {
    // x may be null when the unlinked node had no child; the null-tolerant helpers treat it as
    // black.
    Frame x = path[depth];
    Frame p = depth >= 1 ? path[depth-1] : null;
    Frame g = depth >= 2 ? path[depth-2] : null;
    Frame w;

    for (;;) {
      // Reaching the root or a red x ends the loop; the final setRed turns x black, which supplies
      // the missing black.
      if (x == head || isRed(x)) {
        break;
      } else if (x == getLeft(p)) {
        // Red sibling: recolor and rotate p left so x gets a black sibling; w is then p's parent,
        // hence g = w.
        if (isRed(w = getRight(p))) {
          // Nodes off the path are copied through shared links before being recolored or rotated;
          // p and the path nodes were already copied by cloneAlongPath.
          if (snapshotCount > 0) w = cloneIfShared(p, w);
          setRed(w, false);
          setRed(p, true);
          rotateLeft(p, g);
          g = w;
          w = getRight(p);
          // The rotation puts w between p and g, so x is one level deeper; after the next depth--,
          // path[depth-2] again names w's parent.
          depth++;
        }

        // Both nephews black: making w red removes one black from the sibling side, so the deficit
        // moves up to p and g is reread from path.
        if (!isRed(getLeft(w)) && !isRed(getRight(w))) {
          if (snapshotCount > 0) w = cloneIfShared(p, w);
          setRed(w, true);
          x = p;
          p = g;
          depth--;
          g = depth >= 2 ? path[depth-2] : null;
          continue;
        }

        // Near nephew red, far nephew black: rotating w right makes the far nephew red for the
        // final case.
        if (!isRed(getRight(w))) {
          if (snapshotCount > 0) {
            w = cloneIfShared(p, w);
            // The return value is not needed, because cloneIfShared already stores the copy in
            // w.left, which getLeft(w) then reads.
            cloneIfShared(w, w.left);
          }
          setRed(getLeft(w), false);
          setRed(w, true);
          rotateRight(w, p);
          w = getRight(p);
        }

        // Far nephew red: w takes p's color, p and the far nephew turn black, and rotating p left
        // restores the black height; x = head ends the loop.
        if (snapshotCount > 0) {
          w = cloneIfShared(p, w);
          cloneIfShared(w, w.right);
        }
        setRed(w, isRed(p));
        setRed(p, false);
        setRed(getRight(w), false);
        rotateLeft(p, g);
        x = head;
      } else {
        // Mirror of the branch above with left and right swapped.
        if (isRed(w = getLeft(p))) {
          if (snapshotCount > 0) w = cloneIfShared(p, w);
          setRed(w, false);
          setRed(p, true);
          rotateRight(p, g);
          g = w;
          w = getLeft(p);
          depth++;
        }

        if (!isRed(getLeft(w)) && !isRed(getRight(w))) {
          if (snapshotCount > 0) w = cloneIfShared(p, w);
          setRed(w, true);
          x = p;
          p = g;
          depth--;
          g = depth >= 2 ? path[depth-2] : null;
          continue;
        }

        if (!isRed(getLeft(w))) {
          if (snapshotCount > 0) {
            w = cloneIfShared(p, w);
            cloneIfShared(w, w.right);
          }
          setRed(getRight(w), false);
          setRed(w, true);
          rotateLeft(w, p);
          w = getLeft(p);
        }

        if (snapshotCount > 0) {
          w = cloneIfShared(p, w);
          cloneIfShared(w, w.left);
        }
        setRed(w, isRed(p));
        setRed(p, false);
        setRed(getLeft(w), false);
        rotateRight(p, g);
        x = head;
      }
      break;
    }
    setRed(x, false);
  }


  /**
   * Returns the value replaced for an equal key, or null when a node is added.
   */
  public final Object insert(ObjectStack stack, Object value) {
    int i = findInsertSlot(stack, value);
    Frame[] path = stack.frames;

    int depth;

    // A top of -1 means findInsertSlot visited no node, so value becomes a black root.
    if ( (depth = stack.top) == -1) {
      head = new Frame(value);
      head.makeBlack();
      return null;
    }

    // Shared path nodes are copied before sizes, links or colors on them change.
    if (snapshotCount > 0) cloneAlongPath(path, depth);

    // findInsertSlot returned 0, so path[depth] holds an equal key and only its value is swapped.
    if (i == 0) {
      Object result = path[depth].value;
      path[depth].value = value;
      return result;
    }

    // Runs before the leaf is attached or any rotation, while path[0..depth] still lists exactly the
    // new node's ancestors.
    incrementSizes(path, depth);

    Frame x = path[depth];
    Frame p = depth >= 1 ? path[depth-1] : null;
    Frame n;

    // A negative comparison means path[depth].value is smaller than value, so the new node goes to
    // its right.
    if (i < 0) {
      n = x.right = new Frame(value);
    } else {
      n = x.left = new Frame(value);
    }

    Frame u;
    // Loops while x, the parent of n, is red and not the root; p is n's grandparent.
    while (depth > 0 && x.isRed()) {
      if (x == getLeft(p)) {
        u = getRight(p);
        // Red uncle: black is pushed down from p and the loop continues two levels up with p as n;
        // depth -= 2 keeps path[depth] as n's parent.
        if (isRed(u)) {
          if (snapshotCount > 0) u = cloneIfShared(p, u);
          setRed(x, false);
          setRed(u, false);
          setRed(p, true);
          n = p;
          depth -= 2;
          x = depth >= 0 ? path[depth] : null;
          p = depth >= 1 ? path[depth-1] : null;
        } else {
          // Black uncle with n as inner child: rotating x makes n the outer child, then p is
          // recolored and rotated under path[depth-2], or as root; this ends the loop.
          if (n == getRight(x)) {
            rotateLeft(x, p);
            x = n;
          }
          setRed(x, false);
          setRed(p, true);
          if (p != null) rotateRight(p, depth >= 2 ? path[depth-2] : null);
          break;
        }
      } else {
        u = getLeft(p);
        if (isRed(u)) {
          if (snapshotCount > 0) u = cloneIfShared(p, u);
          setRed(x, false);
          setRed(u, false);
          setRed(p, true);
          n = p;
          depth -= 2;
          x = depth >= 0 ? path[depth] : null;
          p = depth >= 1 ? path[depth-1] : null;
        } else {
          if (n == getLeft(x)) {
            rotateRight(x, p);
            x = n;
          }

          setRed(x, false);
          setRed(p, true);
          if (p != null) rotateLeft(p, depth >= 2 ? path[depth-2] : null);
          break;
        }
      }
    }

    // The root is forced black, as red-uncle recoloring may have made it red.
    head.makeBlack();
    return null;
  }

  /**
   * Lifts x.right above x; y's left subtree becomes x.right and keeps its shared mark, while y's
   * new link to x is unshared. p is x's parent, or null when x is the root. y takes x's old size
   * and x is recounted: x of size 5 with left 1 and y of 3 (children 1 and 1) leaves y 5 and x 3.
   */
  private void rotateLeft(Frame x, Frame p) {
    Frame y = x.right;
    x.right = y.left;
    y.left = x;

    x.setRightShared(y.isLeftShared());
    y.unshareLeft();

    if (p == null) {
      head = y;
    } else if (p.right == x) {
      p.right = y;
    } else {
      p.left = y;
    }
    y.setSize(x.size());
    x.setSize(1 + (x.left == null ? 0 : x.left.size()) + (x.right == null ? 0 : x.right.size()));
  }

  /**
   * Mirror of rotateLeft: x.left is lifted, and the shared mark of y.right moves to x.left.
   */
  private void rotateRight(Frame x, Frame p) {
    Frame y = x.left;
    x.left = y.right;
    y.right = x;

    x.setLeftShared(y.isRightShared());
    y.unshareRight();

    if (p == null) {
      head = y;
    } else if (p.left == x) {
      p.left = y;
    } else {
      p.right = y;
    }
    y.setSize(x.size());
    x.setSize(1 + (x.left == null ? 0 : x.left.size()) + (x.right == null ? 0 : x.right.size()));
  }

  /**
   * Fills stack.frames from the root down and sets stack.rank to the number of keys less than key,
   * e.g. 2 for 25 in a tree of 10, 20, 30. Returns 0 on a match, else the last comparison; a
   * positive result puts key left of path[top]. frames needs one slot per tree level.
   */
  private int findInsertSlot(ObjectStack stack, Object key) {
    Frame[] path = stack.frames;
    // rank starts at -1 so rank + 1 counts smaller keys; for 25 in 10, 20, 30, going right at 20
    // adds its left size plus one (-1 + 2 = 1), then 30 sends key left, giving 2.
    int cmp = -1;
    int i = -1;
    int rank = -1;
    Frame node = head;

    while (node != null) {
      path[++i] = node;
      if ( (cmp = comparator.compare(node.value, key)) == 0) {
        stack.top = i;
        if (node.left == null) {
          stack.rank = rank + 1;
        } else {
          stack.rank = rank + node.left.size() + 1;
        }
        return 0;
      } else if (cmp < 0) {
        if (node.left == null) {
          rank++;
        } else {
          rank += node.left.size() + 1;
        }
        node = node.right;
      } else {
        node = node.left;
      }
    }

    // With no match, top is the last node visited, which the new node attaches to, or -1 for an
    // empty tree.
    stack.top = i;
    stack.rank = rank + 1;
    return cmp;
  }

  /**
   * Returns the path index of the node holding key, or -1, leaving stack.top unchanged. With two
   * children, top points at the in-order successor instead.
   */
  private int locate(ObjectStack stack, Object key) {
    Frame head = this.head;
    Frame[] path = stack.frames;

    Frame node = head;
    int cmp = -1;
    int i = -1;
    // rank starts at 0 here, so on a match it is already the count of smaller keys: 20 in 10, 20,
    // 30 gives 0 plus left size 1, so 1.
    int rank = 0;

    while (node != null) {
      path[++i] = node;
      if ( (cmp = comparator.compare(node.value, key)) == 0) {
        if (node.left == null) {
          stack.rank = rank;
        } else {
          stack.rank = rank + node.left.size();
        }
        break;
      } else if (cmp < 0) {
        if (node.left == null) {
          rank++;
        } else {
          rank += node.left.size() + 1;
        }
        node = node.right;
      } else {
        node = node.left;
      }
    }

    if (cmp != 0) return -1;

    // removeAt unlinks path[top], which must have at most one child; with two, the successor,
    // which has no left child, is unlinked instead and its value moved up.
    if (node.left == null || node.right == null) {
      stack.top = i;
      return i;
    } else {
      // two children: extend the path down to the in-order successor
      int found = i;
      path[++i] = node.right;
      node = node.right;
      while (node.left != null) {
        path[++i] = node.left;
        node = node.left;
      }
      stack.top = i;
      return found;
    }
  }


  /**
   * Null counts as black, which the fix-ups rely on for absent children and nephews.
   */
  private static boolean isRed(Frame f) {
    return f == null ? false : f.isRed();
  }

  /**
   * Ignores null so callers can recolor a child that may be absent.
   */
  private static void setRed(Frame f, boolean red) {
    if (f == null) return;
    if (red) f.makeRed();
    else f.makeBlack();
  }

  private static Frame getLeft(Frame f) {
    return f == null ? null : f.left;
  }

  private static Frame getRight(Frame f) {
    return f == null ? null : f.right;
  }

  /**
   * Copies child when parent's link to it is marked shared, clearing the mark and storing the copy
   * in parent; otherwise child is returned as is. The side is chosen by identity with parent.left.
   */
  private static Frame cloneIfShared(Frame parent, Frame child) {
    if (child == null) return null;

    if (child == parent.left) {
      if (parent.isLeftShared()) {
        parent.unshareLeft();
        return parent.left = new Frame(child);
      } else {
        return child;
      }
    } else {
      if (parent.isRightShared()) {
        parent.unshareRight();
        return parent.right = new Frame(child);
      } else {
        return child;
      }
    }
  }

  /**
   * path[0] is left as is; each later entry is replaced by its copy in turn, so the tree and path
   * both point at the copies that later writes change.
   */
  private static void cloneAlongPath(Frame[] path, int depth) {
    int j = 0;
    while (++j <= depth) {
      path[j] = cloneIfShared(path[j - 1], path[j]);
    }
  }

  /**
   * Both this and decrementSizes adjust the subtree size of every node in path[0..depth], walking
   * upward.
   */
  private static void incrementSizes(Frame[] path, int depth) {
    while (depth >= 0) {
      path[depth--].incrementSize();
    }
  }

  private static void decrementSizes(Frame[] path, int depth) {
    while (depth >= 0) {
      path[depth--].decrementSize();
    }
  }
}
