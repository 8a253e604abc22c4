package unnamed;

public final class ImageDeliveryTask implements Runnable {
	private final Raster image;

	private final SettingsOwner owner;

	public ImageDeliveryTask(SettingsOwner owner, Raster image) {
		this.owner = owner;
		this.image = image;
	}

	public final void run() {
		SettingsOwner.callbackOf(owner).onImage(image);
	}
}
