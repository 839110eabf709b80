package unnamed;

/**
 * Reports a press, and a toggle with its new enabled state.
 */
public interface ToggleListener {
    void onPressed();
    
    void onToggled(boolean enabled);
}
