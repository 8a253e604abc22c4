/*
 * Repaints a tree of Transformer nodes on a VectorCanvas through callbacks. clipRect collects the
 * dirty area: onExit and executeCommand merge bounds into it, beginPaint clears those rows, and
 * endPaint flushes and empties it, so a frame runs beginPaint, then the node callbacks, then
 * endPaint. Scripts attached to nodes are held in commandBuffer and run only when drainQueue hands
 * them to settings. executeCommand draws one RenderState from a command list, from text or from an
 * image tile.
 */
package unnamed;

public final class FrameDecoder extends StateHandler {
    public final Settings settings;

    /**
     * Dirty region shared by all callbacks; it is empty again after each endPaint that flushed it.
     */
    public final IntRect clipRect;

    public final TileRenderer tileRenderer;

    public final VectorCanvas canvas;

    public final Instruction instruction;

    public final CommandInterpreter commandInterpreter;

    public final CommandBuffer commandBuffer;

    public final TextRenderer textRenderer;

    /**
     * Nine-entry scratch copy of a node's matrix, reused by every apply call.
     */
    public final int[] savedMatrix;

    public FrameDecoder(VectorCanvas canvas, Settings settings) {
        this.settings = settings;
        this.canvas = canvas;
        commandBuffer = new CommandBuffer();
        clipRect = new IntRect();
        commandInterpreter = new CommandInterpreter();
        instruction = new Instruction();
        textRenderer = new TextRenderer();
        tileRenderer = new TileRenderer();
        savedMatrix = new int[9];
    }

    /**
     * Creates the render state for a command list.
     */
    public final Transformer createNode(byte[] data, int listOffset, int scriptOffset) {
        return new RenderState(data, listOffset, scriptOffset);
    }

    /**
     * Applies operands to the node and refreshes it if its matrix changed.
     */
    public final int apply(Transformer node, int flags, byte[] data, int offset) {
        // Snapshot taken before the operands run, so the comparison below can tell whether they
        // changed the node's matrix.
        System.arraycopy(node.matrix, 0, savedMatrix, 0, 9);

        int result;

        // Bit 3 selects composing over plain applying, and the low three bits are passed on, e.g.
        // flags 0x0B composes with 3 and 0x03 applies with 3.
        if ((flags & 8) == 0) {
            result = OpcodeOperands.applyOperands(node, flags & 7, data, offset);
        } else {
            result = OpcodeOperands.composeOperands(node, flags & 7, data, offset);
        }

        // show is skipped when the operands leave the matrix as it was.
        if (!ArrayUtil.rangeEquals(node.matrix, 0, savedMatrix, 0, 9)) {
            node.show();
        }

        return result;
    }

    /**
     * Refreshes the node and queues its enter script, if any.
     */
    public final void onEnter(Transformer node) {
        // markDirty runs only for nodes that ask for a redraw, but show runs for every node that
        // enters.
        if (node.needsRedraw) {
            node.markDirty();
        }
        node.show();

        IndexedBlock indexed;

        // An offset of 0 means the node has no enter script.
        if (node instanceof IndexedBlock && (indexed = (IndexedBlock) node).enterScriptOffset != 0) {
            enqueueData(indexed.data, indexed.enterScriptOffset, 0, indexed);
        }
    }

    /**
     * Adds the node to the clip rect, completes it and queues its exit script, if any.
     */
    public final void onExit(Transformer node) {
        // The bounds are merged before the blocks are detached, so the area the node covered is
        // flushed at endPaint.
        clipRect.unionWith(node);

        if (node instanceof IndexedBlock) {
            IndexedBlock indexed;

            (indexed = (IndexedBlock) node).detachBlocks(this);
            if (indexed.exitScriptOffset != 0) {
                enqueueData(indexed.data, indexed.exitScriptOffset, 0, indexed);
            }
        }
    }

    /**
     * Lets the node draw itself with this decoder.
     */
    public final void onUpdate(Transformer node) {
        node.draw(this);
    }

    /**
     * Passes the clip rect to the node.
     */
    public final void onChange(Transformer node) {
        node.addVisibleBounds(clipRect);
    }

    /**
     * Redraws the node with its matrix pushed on the canvas transform stack.
     */
    public final void paintNode(Transformer node) {
        // Visible nodes draw unclipped, nodes touching the dirty area are clipped to it, and the
        // rest are skipped unless a descendant is shown; in that last case the canvas keeps
        // whatever clip it already had.
        if (node.visible) {
            canvas.setClip(null);
        } else if (node.intersects(clipRect)) {
            canvas.setClip(clipRect);
        } else if (!node.descendantShown) {
            return;
        }

        // Pushing the node's matrix around update makes children drawn inside it inherit the
        // transform; the pop restores the stack depth.
        canvas.transforms.pushArray(node.matrix, 0);
        node.update(this);
        canvas.transforms.pop();
    }

    public final void beginPaint() {
        canvas.clearRows(clipRect);
    }

    public final void invalidateAll() {
        // Widens the dirty area to the whole canvas, so the next endPaint flushes everything.
        canvas.getBounds(clipRect);
    }

    public final void endPaint() {
        // Clearing after the flush makes the next frame start from an empty dirty area.
        if (!clipRect.isEmpty()) {
            canvas.flushRegion(clipRect);
            clipRect.clear();
        }
    }

    public final void enqueueData(byte[] data, int scriptOffset, int flag, Object target) {
        // A zero offset means there is no script, so nothing is queued.
        if (scriptOffset != 0) {
            commandBuffer.add(data, scriptOffset, flag, target);
        }
    }

    public final void enqueueTask(Runnable task) {
        if (task != null) {
            commandBuffer.addRunnable(task);
        }
    }

    public final void drainQueue() {
        commandBuffer.flushTo(settings);
    }

    public final void runScript(RenderState state) {
        // The target is set first so that the script runs against this state.
        settings.setStateTarget(state);
        settings.runStateScript(state.data, state.scriptOffset);
    }

    public final void executeCommand(RenderState state) {
        IntRect rect;

        (rect = new IntRect()).copyFrom(state);

        // Visible states are cleared, drawn clipped to their own bounds and then merged into the
        // dirty area; hidden ones draw unclipped and add nothing to it.
        if (state.visible) {
            state.clear();
            // Only one source is drawn: a command list comes before text, and text needs both a
            // string and a nonzero instruction offset before a tile is tried.
            if (state.listOffset != 0) {
                commandInterpreter.bytecode = state.data;
                commandInterpreter.execute(canvas, state, state.listOffset);
                rect.unionWith(state);
            } else if (state.text != null && state.textInstruction != 0) {
                instruction.decode(state.data, state.textInstruction);
                textRenderer.drawText(canvas, state, instruction, state.text);
            } else if (state.source != null) {
                TileRenderer.drawTile(canvas, state, state.source, state.boxWidth, state.boxHeight);
            }
            clipRect.unionWith(state);
            return;
        }

        if (state.listOffset != 0) {
            commandInterpreter.bytecode = state.data;
            commandInterpreter.execute(canvas, null, state.listOffset);
        } else if (state.text != null && state.textInstruction != 0) {
            instruction.decode(state.data, state.textInstruction);
            textRenderer.drawText(canvas, null, instruction, state.text);
        } else if (state.source != null) {
            TileRenderer.drawTile(canvas, null, state.source, state.boxWidth, state.boxHeight);
        }
    }
}
