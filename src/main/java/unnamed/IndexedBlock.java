package unnamed;

public final class IndexedBlock extends Transformer {
  public Transformer[] entries;

  public final int offset;
  public final byte[] data;
  public int enterScriptOffset;
  public int exitScriptOffset;
  public int initScriptOffset;

  public final int unusedShort;

  private int stepPos;

  public int currentFrame;

  private int codePos;
  private final int frameCount;

  public IndexedBlock(byte[] bytes, int offset) {
    this.offset = offset;
    this.data = bytes;

    frameCount = readFrameCount();
    unusedShort = readUnusedShort();
    needsRedraw = true;
    resetMatrix();
  }


  /**
   * Equal when both use the same block offset, are at the same frame, and the first 9 values of
   * matrix match.
   */
  public final boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj instanceof IndexedBlock) {
      IndexedBlock other = (IndexedBlock)obj;
      if (offset == other.offset
          && currentFrame == other.currentFrame
          && ArrayUtil.rangeEquals(matrix, 0, other.matrix, 0, 9)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Header after offset: 3 bytes, a 24-bit step-table length at +3, a short frame count at +6, a short
   * at +8 that nothing reads, the entries size at +10, the record count at +11, and 5-byte records
   * from +12.
   */
  private int readStepTableLength() {
    return ByteCodec.readInt24(data, offset + 3);
  }

  private int readFrameCount() {
    return ByteCodec.readShort(data, offset + 3 + 3);
  }

  private int readUnusedShort() {
    return ByteCodec.readShort(data, offset + 3 + 3 + 2);
  }  
  
  private int readEntryCount() {
    return data[offset + 3 + 3 + 2 + 2] & 0xff;
  }

  private int readRecordCount() {
    return data[offset + 3 + 3 + 2 + 2 + 1] & 0xff;
  }

  /**
   * Each record is a mode byte followed by a 4-byte value; modes other than 0, 1 and 2 are read
   * and skipped.
   */
  private void readScriptOffsets() {
    int count = data[offset + 3 + 3 + 2 + 2 + 1] & 0xff;
    int pos = offset + 3 + 3 + 2 + 2 + 1 + 1;

    while (count-- > 0) {
      int mode = data[pos++];
      int value = ByteCodec.readInt(data, pos);

      switch (mode) {
      case 0:
        initScriptOffset = value;
        break;
      case 1:
        enterScriptOffset = value;
        break;
      case 2:
        exitScriptOffset = value;
        break;
      }
      pos+=4;
    }
  }


  /**
   * Drops all entries and rewinds to frame 0. For example, with 2 records the step table
   * starts at offset + 22 and the code follows right after it.
   */
  public final void resetMatrix() {
    super.resetMatrix();

    entries = new Transformer[readEntryCount()];

    currentFrame = 0;

    readScriptOffsets();

    stepPos = offset + 3 + 3 + 2 + 2 + 1 + 1 + readRecordCount() * 5;
    codePos = stepPos + readStepTableLength();

    needsRedraw = true;
  }

  public final void draw(StateHandler handler) {
    int i;
    if (needsRedraw) replay(handler);
    // descendantDirty stays set while any child is still dirty after onUpdate, so the next draw
    // walks the children again.
    if (descendantDirty) {
      descendantDirty = false;

      for (i = 0; i < entries.length; i++) {
        Transformer node;
        if ( (node = entries[i]) == null) continue;
        if (node.needsRedraw || node.descendantDirty) {
          handler.onUpdate(node);
          if (node.needsRedraw || node.descendantDirty) {
            descendantDirty = true;
          }
        }
      }
    }
  }

  /**
   * A visible block adds its own bounds; a hidden one with descendantShown set collects from its
   * children instead.
   */
  public final void addVisibleBounds(IntRect bounds) {
    if (visible) {
      bounds.unionWith(this);
    } else if (descendantShown) {
      int i = 0;
      for (int max = entries.length; i < max; i++) {
        Transformer child;
        if ( (child = entries[i]) == null) continue;

        if (child.visible) bounds.unionWith(child);
        else if (child.descendantShown) child.addVisibleBounds(bounds);
      }
    }
  }

  public final void clearNeedsRedraw() {
    needsRedraw = false;
  }

  public final void update(StateHandler handler) {
    int i = 0;
    clear();
    for (int max = entries.length; i < max; i++) {
      Transformer node;
      if ( (node = entries[i]) == null) continue;

      // Visibility is passed to each child before it is painted and its bounds added.
      if (visible) node.visible = true;

      handler.paintNode(node);
      unionWith(node);
    }
    descendantShown = false;
    visible = false;
  }

  public final void seek(int frame) {
    // A value with bits above 16 set is a relative move using its low 16 bits as a signed delta,
    // e.g. 0x1FFFF from frame 5 goes to 4. The result wraps at frameCount.
    if ((frame & ~0xFFFF) != 0) frame = (short)(frame & 0xFFFF) % frameCount + currentFrame + frameCount;
    if ( (frame %= frameCount) == currentFrame) return;
    markDirty();

    // Frame 0 is reached by resetting to the table start rather than walking back.
    if (frame == 0) {
      stepPos = offset + 3 + 3 + 2 + 2 + 1 + 1 + readRecordCount() * 5;
      codePos = stepPos + readStepTableLength();
      currentFrame = frame;
      return;
    }

    // step lengths are stored as one byte, or two bytes when the high bit is set
    if (currentFrame < frame) {
      // Backward stepping reads a pair last byte first, so both bytes of a two-byte length carry
      // the high bit. For example, 300 is stored as 0x82, 0xAC: 2 << 7 | 44.
      while (currentFrame++ < frame) {
        int b;
        if ( (b = data[stepPos++] & 0xff) >= 128) {
          b = (b & 0x7f) << 7;
          b |= (data[stepPos++] & 0x7f);
        }
        codePos += b;
      }
    } else {
      while (currentFrame-- > frame) {
        int b;
        if ( (b = data[--stepPos] & 0xff) >= 128) {
          b &= 0x7f;
          b |= (data[--stepPos] & 0x7f) << 7;
        }
        codePos -= b;
      }
    }
    currentFrame = frame;
  }

  private static Transformer[] grow(Transformer[] array, int extra) {
    Transformer[] grown = new Transformer[array.length + extra];
    System.arraycopy(array, 0, grown, 0, array.length);
    return grown;
  }


  public final void setEntry(StateHandler handler, Transformer node, int slot) {
    if (slot >= entries.length) {
      // Grows by slot + 1 slots, so slot always fits: length 4 and slot 6 give 11.
      entries = grow(entries, slot + 1);
    }

    Transformer old;
    // An equal node already in the slot is kept, and no enter or exit callbacks run.
    if ( (old = entries[slot]) != null) {
      if (old.equals(node)) return;
      handler.onExit(old);
    }
    node.parent = this;
    entries[slot] = node;
    handler.onEnter(node);
  }

  public final void detachBlocks(StateHandler handler) {
    for (int i = 0, max = entries.length; i < max; i++) {
      Transformer entry;
      if ( (entry = entries[i]) != null && entry instanceof IndexedBlock) {
        handler.onExit(entry);
        entries[i] = null;
      }
    }
  }

  public final void removeEntry(StateHandler handler, int slot) {
    if (entries[slot] != null) {
      handler.onExit(entries[slot]);
      entries[slot] = null;
    }
  }

  public final Transformer getEntry(int slot) {
    if (slot < entries.length) {
      return entries[slot];
    } else {
      return null;
    }
  }

  private void advanceOne() {
    seek(currentFrame+1);
  }

  /**
   * Parses from the current frame's codePos, which the parse does not move. Opcodes 0, 3 and 6 end
   * the parse; 0 and 3 first advance one frame.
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
          setEntry(handler, handler.createNode(data, b, 0), a);
          break;
        case 1:
          b = ByteCodec.readInt(data, p);
          p+=4;
          setEntry(handler, handler.createNode(data, 0, b), a);
          break;
        case 2:
          b = ByteCodec.readInt24(data, p);
          p+=3;
          c = ByteCodec.readInt(data, p);
          p+=4;
          setEntry(handler, handler.createNode(data, b, c), a);
          break;
        case 3:
          b = ByteCodec.readInt24(data, p);
          IndexedBlock block = new IndexedBlock(data, b);
          p+=3;
          if (block.initScriptOffset != 0) {
            handler.enqueueData(block.data, block.initScriptOffset, 0, block);
          }

          setEntry(handler, block, a);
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
