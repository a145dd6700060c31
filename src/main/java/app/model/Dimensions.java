/*
 * Mutable holder of a label plus integer width and height, stored as given with no range check.
 */
package app.model;

public class Dimensions {

	public String label;

	public int width;

	public int height;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
