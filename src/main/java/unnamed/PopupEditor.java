package unnamed;

/**
 * A cell editor that opens over the grid on its own rather than as a component placed on the
 * cell: the grid only tells it when to show and when to close.
 */
public interface PopupEditor {

    public void setActive(boolean active);

    public void deactivate();
}
