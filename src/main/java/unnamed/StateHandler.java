package unnamed;

/**
 * TickThread drives these callbacks once per tick, in the order invalidateAll, onChange,
 * beginPaint, endPaint, drainQueue. Blocks call draw and update in between.
 */
public abstract class StateHandler extends DataSink {
   public abstract Transformer createNode(byte[] data, int listOffset, int scriptOffset);

   public abstract int apply(Transformer transform, int flags, byte[] data, int offset);

   public abstract void onEnter(Transformer transform);

   public abstract void onExit(Transformer transform);

   public abstract void onUpdate(Transformer transform);

   public abstract void onChange(Transformer transform);

   public abstract void paintNode(Transformer transform);

   public abstract void beginPaint();

   public abstract void invalidateAll();

   public abstract void endPaint();
}
