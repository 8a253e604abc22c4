/*
 * Runnable that, when run, passes the stored raster to onImage on the owner's settings, so image
 * delivery can be queued as a task.
 */
package unnamed;

public final class ImageDeliveryTask implements Runnable {
	private final Raster image;

	private final Engine owner;

	public ImageDeliveryTask(Engine owner, Raster image) {
		this.owner = owner;
		this.image = image;
	}

	public final void run() {
		Engine.settingsOf(owner).onImage(image);
	}
}
