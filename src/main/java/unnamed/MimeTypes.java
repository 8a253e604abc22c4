package unnamed;

public final class MimeTypes {
	/**
	 * Exact, case-sensitive matching; null and types with parameters return false.
	 */
	public static boolean isImageMime(String mime) {
		return mime != null && (mime.equals("image/jpeg") || mime.equals("image/png"));
	}
	public static boolean isPlainTextMime(String mime) {
		return mime != null && mime.equals("text/plain");
	}
}
