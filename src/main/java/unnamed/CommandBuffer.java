/*
 * Queues script commands and Runnable callbacks in parallel arrays that grow by 16 slots. flushTo
 * runs every entry in insertion order, then clears the slots and resets count so the buffer can be
 * reused.
 */
package unnamed;

public final class CommandBuffer {
	public int count;
	public int[] offsets;
	public int[] flags;
	public byte[][] arrays;
	public Object[] targets;

	public CommandBuffer() {
		this.offsets = new int[16];
		this.flags = new int[16];
		this.arrays = new byte[16][];
		this.targets = new Object[16];
	}

	public final void add(byte[] bytes, int offset, int flag, Object target) {
		// The length of offsets serves as the capacity check for all four arrays.
		if (this.count >= this.offsets.length) {
			this.grow();
		}
		this.offsets[this.count] = offset;
		this.flags[this.count] = flag;
		this.arrays[this.count] = bytes;
		this.targets[this.count] = target;
		this.count++;
	}

	public final void addRunnable(Runnable callback) {
		if (this.count >= this.offsets.length) {
			this.grow();
		}
		// Runnable entries leave the offset, flag and array slots untouched; flushTo tells
		// entries apart by instanceof.
		this.targets[this.count] = callback;
		this.count++;
	}

	public final void flushTo(Settings consumer) {
		// consumer may be null only when every queued entry is a Runnable, since script entries
		// call it.
		if (consumer != null) {
			consumer.begin();
		}

		for (int i = 0; i < this.count; i++) {
			if (this.targets[i] instanceof Runnable) {
				((Runnable) this.targets[i]).run();
			} else {
				consumer.setFlag(this.flags[i]);
				consumer.setTarget(this.targets[i]);
				consumer.runScript(this.arrays[i], this.offsets[i]);
				// Flushed arrays and targets are nulled so the buffer does not keep them reachable
				// after the flush.
				this.arrays[i] = null;
			}
			this.targets[i] = null;
		}

		this.count = 0;
	}

	private void grow() {
		this.offsets = ArrayUtil.grow(this.offsets, 16);
		this.flags = ArrayUtil.grow(this.flags, 16);
		this.targets = ArrayUtil.grow(this.targets, 16);
		byte[][] newArrays = new byte[this.arrays.length + 16][];
		System.arraycopy(this.arrays, 0, newArrays, 0, this.arrays.length);
		this.arrays = newArrays;
	}
}
