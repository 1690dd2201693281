/*
 * Shared builder state: the placement, a label that defaults to empty and a popup button that
 * defaults to null. The setters return this cast to T, so T must be the concrete builder's own
 * type for chaining to work.
 */
package ui.keypad;

public abstract class KeypadItemBuilder<T> {
	public KeypadPlacement uiType;

	// --- optional params have defaults ---

	public String label;

	public KeypadTextItem popupButton;

	// --- builder functions ---
	public KeypadItemBuilder(KeypadPlacement type) {
		uiType = type;
		resetDefaults();
	}

	private void resetDefaults() {
		label = "";
		popupButton = null;
	}

	public abstract Object build();

	@SuppressWarnings("unchecked")
	public T setPopupButton(KeypadTextItem button) {
		popupButton = button;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setLabel(String label) {
		this.label = label;
		return (T) this;
	}
}
