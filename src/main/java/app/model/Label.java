/*
 * Name and code pair with no setters, so only the public fields assign them.
 */
package app.model;

public class Label {
	public String name;

	public String code;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

}
