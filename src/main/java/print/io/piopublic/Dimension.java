/*
 * Mutable width and height pair. The setters change it in place, so a shared instance changes for
 * every holder.
 */
package print.io.piopublic;

/**
 * A width and height in pixels.
 */
public class Dimension {
	private int width;
	private int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
