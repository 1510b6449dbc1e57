/*
 * Holds one text value with its hint; both default to empty.
 */
package me.lanrinex.kelid;

public final class TextEntry {
	public TextEntry(String text) {
		this.text = text;
	}

	public String text = "";
	public String hint = "";
	public boolean selected;
	public boolean enabled;
}
