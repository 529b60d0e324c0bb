package unnamed;

/**
 * Told by a Paragraph of the horizontal offset its text now scrolls to. A label ignores it; an
 * editor scrolls all its paragraphs together.
 */
public interface ScrollListener
{
    public void setScrollOffset(int offset);
}
