package unnamed;

public final class IndexedBlock extends Transformer {
  public Transformer[] entries;

  public final int offset;
  public final byte[] data;
  public int typeOffset;
  public int methodOffset;
  public int stringOffset;

  public final int headerSize;

  private int readPos;

  public int currentIndex;

  private int codePos;
  private final int stride;

  public IndexedBlock(byte[] bytes, int offset) {
    this.offset = offset;
    this.data = bytes;

    stride = readLength();
    headerSize = readSlotCount();
    needsRedraw = true;
    resetMatrix();
  }


  /**
   * Equal when both use the same block offset, are at the same index, and the first 9 values of m
   * match.
   */
  public final boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj instanceof IndexedBlock) {
      IndexedBlock oa = (IndexedBlock)obj;
      if (offset == oa.offset
          && currentIndex == oa.currentIndex
          && ArrayUtil.rangeEquals(matrix, 0, oa.matrix, 0, 9)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Header after offset: 3 bytes, a 24-bit step-table length at +3, a short stride at +6, a short
   * slot count at +8, the entries size at +10, the flag count at +11, and 5-byte flag records from
   * +12.
   */
  private int readCount() {
    return ByteCodec.readInt24(data, offset + 3);
  }

  private int readLength() {
    return ByteCodec.readShort(data, offset + 3 + 3);
  }

  private int readSlotCount() {
    return ByteCodec.readShort(data, offset + 3 + 3 + 2);
  }  
  
  private int markAncestorsDirty() {
    return data[offset + 3 + 3 + 2 + 2] & 0xff;
  }

  private int readFlagsLength() {
    return data[offset + 3 + 3 + 2 + 2 + 1] & 0xff;
  }

  /**
   * Each record is a mode byte followed by a 4-byte value; modes other than 0, 1 and 2 are read
   * and skipped.
   */
  private void hideAncestors() {
    int c = data[offset + 3 + 3 + 2 + 2 + 1] & 0xff;
    int p = offset + 3 + 3 + 2 + 2 + 1 + 1;

    while (c-- > 0) {
      int mode = data[p++];
      int value = ByteCodec.readInt(data, p);

      switch (mode) {
      case 0:
        stringOffset = value;
        break;
      case 1:
        typeOffset = value;
        break;
      case 2:
        methodOffset = value;
        break;
      }
      p+=4;
    }
  }


  /**
   * Drops all entries and rewinds to index 0. For example, with 2 flag records the step table
   * starts at offset + 22 and the code follows right after it.
   */
  public final void resetMatrix() {
    super.resetMatrix();

    entries = new Transformer[markAncestorsDirty()];

    currentIndex = 0;

    hideAncestors();

    readPos = offset + 3 + 3 + 2 + 2 + 1 + 1 + readFlagsLength() * 5;
    codePos = readPos + readCount();

    needsRedraw = true;
  }

  public final void draw(StateHandler imn) {
    int i;
    if (needsRedraw) replay(imn);
    // ancestorDirty stays set while any child is still dirty after onUpdate, so the next draw
    // walks the children again.
    if (ancestorDirty) {
      ancestorDirty = false;

      for (i = 0; i < entries.length; i++) {
        Transformer node;
        if ( (node = entries[i]) == null) continue;
        if (node.needsRedraw || node.ancestorDirty) {
          imn.onUpdate(node);
          if (node.needsRedraw || node.ancestorDirty) {
            ancestorDirty = true;
          }
        }
      }
    }
  }

  /**
   * A visible block adds its own bounds; a hidden one with ancestorHidden set collects from its
   * children instead.
   */
  public final void notifyChild(IntRect r) {
    if (visible) {
      r.unionWith(this);
    } else if (ancestorHidden) {
      int i = 0;
      for (int max = entries.length; i < max; i++) {
        Transformer cn;
        if ( (cn = entries[i]) == null) continue;

        if (cn.visible) r.unionWith(cn);
        else if (cn.ancestorHidden) cn.notifyChild(r);
      }
    }
  }

  public final void clearNeedsRedraw() {
    needsRedraw = false;
  }

  public final void update(StateHandler imn) {
    int i = 0;
    clear();
    for (int max = entries.length; i < max; i++) {
      Transformer node;
      if ( (node = entries[i]) == null) continue;

      // Visibility is passed to each child before it is reset and detached.
      if (visible) node.visible = true;

      imn.onReset(node);
      unionWith(node);
    }
    ancestorHidden = false;
    visible = false;
  }

  public final void seek(int i) {
    // A value with bits above 16 set is a relative move using its low 16 bits as a signed delta,
    // e.g. 0x1FFFF from index 5 goes to 4. The result wraps at stride.
    if ((i & ~0xFFFF) != 0) i = (short)(i & 0xFFFF) % stride + currentIndex + stride;
    if ( (i %= stride) == currentIndex) return;
    markDirty();

    // Index 0 is reached by resetting to the table start rather than walking back.
    if (i == 0) {
      readPos = offset + 3 + 3 + 2 + 2 + 1 + 1 + readFlagsLength() * 5;
      codePos = readPos + readCount();
      currentIndex = i;
      return;
    }

    // step lengths are stored as one byte, or two bytes when the high bit is set
    if (currentIndex < i) {
      // Backward stepping reads a pair last byte first, so both bytes of a two-byte length carry
      // the high bit. For example, 300 is stored as 0x82, 0xAC: 2 << 7 | 44.
      while (currentIndex++ < i) {
        int b;
        if ( (b = data[readPos++] & 0xff) >= 128) {
          b = (b & 0x7f) << 7;
          b |= (data[readPos++] & 0x7f);
        }
        codePos += b;
      }
    } else {
      while (currentIndex-- > i) {
        int b;
        if ( (b = data[--readPos] & 0xff) >= 128) {
          b &= 0x7f;
          b |= (data[--readPos] & 0x7f) << 7;
        }
        codePos -= b;
      }
    }
    currentIndex = i;
  }

  private static Transformer[] grow(Transformer[] item, int i) {
    Transformer[] na = new Transformer[item.length + i];
    System.arraycopy(item, 0, na, 0, item.length);
    return na;
  }


  public final void setEntry(StateHandler imn, Transformer node, int i) {
    if (i >= entries.length) {
      // Grows by i + 1 slots, so slot i always fits: length 4 and i 6 give 11.
      entries = grow(entries, i + 1);
    }

    Transformer old;
    // An equal node already in the slot is kept, and no enter or exit callbacks run.
    if ( (old = entries[i]) != null) {
      if (old.equals(node)) return;
      imn.onExit(old);
    }
    node.parent = this;
    entries[i] = node;
    imn.onEnter(node);
  }

  public final void detachBlocks(StateHandler imn) {
    for (int i = 0, max = entries.length; i < max; i++) {
      Transformer a;
      if ( (a = entries[i]) != null && a instanceof IndexedBlock) {
        imn.onExit(a);
        entries[i] = null;
      }
    }
  }

  public final void removeEntry(StateHandler imn, int pos) {
    if (entries[pos] != null) {
      imn.onExit(entries[pos]);
      entries[pos] = null;
    }
  }

  public final Transformer getEntry(int pos) {
    if (pos < entries.length) {
      return entries[pos];
    } else {
      return null;
    }
  }

  private void advanceOne() {
    seek(currentIndex+1);
  }

  /**
   * Parses from the current index's codePos, which the parse does not move. Opcodes 0, 3 and 6 end
   * the parse; 0 and 3 first advance one index.
   */
  private void replay(StateHandler handler) {
    int p = codePos;
    int op,a,b,c;

    // low nibble is the opcode, high nibble its variant
    parse: for (;;) {
      op = data[p++];
      switch (op & 0xf) {
      case 1:
        a = data[p++] & 0xff;

        // Fills slot a from a 24-bit offset, a 32-bit value, both, or a nested block (variant 3).
        switch (op >>> 4) {
        case 0:
          b = ByteCodec.readInt24(data, p);
          p+=3;
          setEntry(handler, handler.parse(data, b, 0), a);
          break;
        case 1:
          b = ByteCodec.readInt(data, p);
          p+=4;
          setEntry(handler, handler.parse(data, 0, b), a);
          break;
        case 2:
          b = ByteCodec.readInt24(data, p);
          p+=3;
          c = ByteCodec.readInt(data, p);
          p+=4;
          setEntry(handler, handler.parse(data, b, c), a);
          break;
        case 3:
          b = ByteCodec.readInt24(data, p);
          IndexedBlock ib = new IndexedBlock(data, b);
          p+=3;
          if (ib.stringOffset != 0) {
            handler.enqueueData(ib.data, ib.stringOffset, 0, ib);
          }

          setEntry(handler, ib, a);
          break;
        }
        break;
      case 2:
        removeEntry(handler, data[p++] & 0xff);
        break;
      case 0:
        advanceOne();
        break parse;
      case 3:
        advanceOne();
        break parse;
      case 4:
        // Two operand bytes are read and discarded.
        a = data[p++];
        b = data[p++];
        break;
      case 5:
        b = ByteCodec.readInt(data, p);
        p+=4;
        c = ByteCodec.readInt(data, p);
        p+=4;
        handler.enqueueData(data, b, c, this);
        break;
      case 6:
        clearNeedsRedraw();
        break parse;
      case 7:
        a = data[p++] & 0xff;
        // handler.apply returns the position after the operands it consumed.
        p = handler.apply(entries[a], op >>> 4, data, p);
        break;
      default:
        // Any other opcode throws.
        throw new RuntimeException();
      }
    }
  }

}
