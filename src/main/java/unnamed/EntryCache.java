package unnamed;

/**
 * Fixed slots of Screen items under a total weight limit. Pinned slots are spared by the second
 * eviction pass.
 */
public final class EntryCache {
  public final Screen[] items;
  public final boolean[] pinned;

  public int count;
  public int weight;

  public int maxWeight;
  public int maxPlaying;

  private EntryCache(int capacity) {
    items = new Screen[capacity];
    pinned = new boolean[capacity];
    count = 0;
    weight = 0;
  }

  private EntryCache(int capacity, int maxWeight) {
    this(capacity);
    setMaxWeight(maxWeight);
  }

  public EntryCache(int capacity, int maxWeight, int maxPlaying) {
    this(capacity, maxWeight);
    setMaxPlaying(maxPlaying);
  }

  /**
   * Returns the slot used for item, or -1. When maxPlaying items are playing, one unpinned playing item
   * is stopped first; if none is found, -1 is returned at once.
   */
  public final int add(Screen item, int loopCount, boolean pinned) {
    if (countPlaying() == maxPlaying) {
      int j = findIndex(false, true);
      if (j == -1) return -1;
      items[j].stop();
    }

    int i = findItem(item, pinned);
    if (i != -1) {
      items[i].rewind();
      items[i].play(loopCount);
    }
    return i;
  }

  public final void stopAll() {
    for (int i = 0; i < items.length; i++) {
      if (items[i] != null) items[i].stop();
    }
  }

  private void clear() {
    for (int i = 0; i < items.length; i++) {
      if (items[i] != null) {
        items[i].release();
        items[i] = null;
      }
    }
    weight = 0;
    count = 0;
  }

  private void setMaxPlaying(int maxPlaying) {
    this.maxPlaying = maxPlaying;
    clear();
  }

  private void setMaxWeight(int maxWeight) {
    this.maxWeight = maxWeight;
    makeRoom(0);
  }

  private void evict(int i) {
    count--;
    if (items[i] instanceof ByteSlice) weight -= ((ByteSlice)items[i]).size();
    items[i].stop();
    items[i].dismiss();
    items[i] = null;
  }

  /**
   * An existing equal item that is not playing is reused. Otherwise room is made for its size (0 for
   * a non-ByteSlice) and the first empty slot is taken. The pinned flag is overwritten either way.
   */
  private int findItem(Screen item, boolean pinned) {
    int i = -1;
    for (int j = 0; j < items.length; j++) {
      Screen existing;
      if ( (existing = items[j]) != null && !existing.isPlaying() && existing.equals(item)) {
        i = j;
        break;
      }
    }

    if (i == -1) {
      int size;
      if (item instanceof ByteSlice) size = ((ByteSlice)item).size();
      else size = 0;

      if (makeRoom(size)) {
        for (int j = 0; j < items.length; j++) {
          if (items[j] == null) {
            item.prepare();
            i = j;
            items[j] = item;
            count++;
            weight += size;
            break;
          }
        }
      }
    }
    if (i != -1)
      this.pinned[i] = pinned;
    return i;
  }

  /**
   * Items that are not playing are evicted first, then any unpinned one, each pass
   * scanning once from slot 0.
   * False means pinned items alone still exceed maxWeight - need or fill every slot.
   */
  private boolean makeRoom(int need) {
    int limit = maxWeight - need;
    int i;

    i = 0;
    while ( (i < items.length) && (weight > limit || count >= items.length)) {
      if (items[i] == null || items[i].isPlaying()) {
        i++;
      } else {
        evict(i++);
      }
    }

    i = 0;
    while ( (i < items.length) && (weight > limit || count >= items.length)) {
      if (items[i] == null || pinned[i]) {
        i++;
      } else {
        evict(i++);
      }
    }

    if (weight <= limit && count < items.length) {
      return true;
    } else {
      return false;
    }
  }

  private int findIndex(boolean wantPinned, boolean wantPlaying) {
    for (int i = 0; i < items.length; i++) {
      Screen item;
      if ( (item = items[i]) == null || pinned[i] != wantPinned
          || item.isPlaying() != wantPlaying) {
        continue;
      }
      return i;
    }
    return -1;
  }

  private int countPlaying() {
    int count = 0;
    for (int j = 0; j < items.length; j++) {
      Screen item;
      if ( (item = items[j]) == null || !item.isPlaying()) continue;
      count++;
    }
    return count;
  }

}
