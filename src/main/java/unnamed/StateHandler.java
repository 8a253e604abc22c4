package unnamed;

/**
 * TickThread drives these callbacks once per tick, in the order pause, onChange, start, stop,
 * drainQueue. Blocks call draw and update in between.
 */
public abstract class StateHandler extends DataSink {
   public abstract Transformer parse(byte[] data, int listOffset, int scriptOffset);

   public abstract int apply(Transformer transform, int flags, byte[] data, int offset);

   public abstract void onEnter(Transformer transform);

   public abstract void onExit(Transformer transform);

   public abstract void onUpdate(Transformer transform);

   public abstract void onChange(Transformer transform);

   public abstract void onReset(Transformer transform);

   public abstract void start();

   public abstract void pause();

   public abstract void stop();
}
