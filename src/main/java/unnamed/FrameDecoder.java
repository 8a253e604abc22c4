package unnamed;

public final class FrameDecoder extends StateHandler {
    public final Settings settings;

    public final IntRect clipRect;

    public final TileRenderer tileRenderer;

    public final VectorCanvas canvas;

    public final Instruction instruction;

    public final CommandInterpreter commandInterpreter;

    public final CommandBuffer commandBuffer;

    public final TextRenderer textRenderer;

    public final int[] savedStateWords;

    public FrameDecoder(VectorCanvas canvas, Settings settings) {
        this.settings = settings;
        this.canvas = canvas;
        commandBuffer = new CommandBuffer();
        clipRect = new IntRect();
        commandInterpreter = new CommandInterpreter();
        instruction = new Instruction();
        textRenderer = new TextRenderer();
        tileRenderer = new TileRenderer();
        savedStateWords = new int[9];
    }

    /**
     * Creates the render state for a command list.
     */
    public final Transformer parse(byte[] buffer, int offset, int length) {
        return new RenderState(buffer, offset, length);
    }

    /**
     * Applies operands to the node and refreshes it if its matrix changed.
     */
    public final int apply(Transformer node, int flags, byte[] source, int offset) {
        System.arraycopy(node.matrix, 0, savedStateWords, 0, 9);

        int result;

        if ((flags & 8) == 0) {
            result = OpcodeOperands.applyOperands(node, flags & 7, source, offset);
        } else {
            result = OpcodeOperands.composeOperands(node, flags & 7, source, offset);
        }

        if (!ArrayUtil.rangeEquals(node.matrix, 0, savedStateWords, 0, 9)) {
            node.show();
        }

        return result;
    }

    /**
     * Refreshes the node and queues its type data, if any.
     */
    public final void onEnter(Transformer node) {
        if (node.needsRedraw) {
            node.markDirty();
        }
        node.show();

        IndexedBlock indexed;

        if (node instanceof IndexedBlock && (indexed = (IndexedBlock) node).typeOffset != 0) {
            enqueueData(indexed.data, indexed.typeOffset, 0, indexed);
        }
    }

    /**
     * Adds the node to the clip rect, completes it and queues its method data, if any.
     */
    public final void onExit(Transformer node) {
        clipRect.unionWith(node);

        if (node instanceof IndexedBlock) {
            IndexedBlock indexed;

            (indexed = (IndexedBlock) node).detachBlocks(this);
            if (indexed.methodOffset != 0) {
                enqueueData(indexed.data, indexed.methodOffset, 0, indexed);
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
        node.notifyChild(clipRect);
    }

    /**
     * Redraws the node with its matrix pushed on the canvas transform stack.
     */
    public final void onReset(Transformer node) {
        if (node.visible) {
            canvas.setClip(null);
        } else if (node.containsRect(clipRect)) {
            canvas.setClip(clipRect);
        } else if (!node.ancestorHidden) {
            return;
        }

        canvas.transforms.pushArray(node.matrix, 0);
        node.update(this);
        canvas.transforms.pop();
    }

    public final void start() {
        canvas.clearRows(clipRect);
    }

    public final void pause() {
        canvas.getBounds(clipRect);
    }

    public final void stop() {
        if (!clipRect.isEmpty()) {
            canvas.flushRegion(clipRect);
            clipRect.clear();
        }
    }

    public final void enqueueData(byte[] data, int index, int endIndex, Object source) {
        if (index != 0) {
            commandBuffer.add(data, index, endIndex, source);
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

    public final void renderCommand(RenderState state) {
        Settings registry;

        (registry = settings).addState(state);
        registry.addData(state.data, state.length);
    }

    public final void executeCommand(RenderState state) {
        IntRect rect;

        (rect = new IntRect()).copyFrom(state);

        if (state.visible) {
            state.clear();
            if (state.offset != 0) {
                commandInterpreter.bytecode = state.data;
                commandInterpreter.execute(canvas, state, state.offset);
                rect.unionWith(state);
            } else if (state.name != null && state.mode != 0) {
                instruction.decode(state.data, state.mode);
                textRenderer.drawText(canvas, state, instruction, state.name);
            } else if (state.source != null) {
                TileRenderer.drawTile(canvas, state, state.source, state.originX, state.originY);
            }
            clipRect.unionWith(state);
            return;
        }

        if (state.offset != 0) {
            commandInterpreter.bytecode = state.data;
            commandInterpreter.execute(canvas, null, state.offset);
        } else if (state.name != null && state.mode != 0) {
            instruction.decode(state.data, state.mode);
            textRenderer.drawText(canvas, null, instruction, state.name);
        } else if (state.source != null) {
            TileRenderer.drawTile(canvas, null, state.source, state.originX, state.originY);
        }
    }
}
