/* Stand-in for JEI's IPlaceable: an element placed inside an area with alignments. */
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
    THIS setPosition(int x, int y, int availableWidth, int availableHeight, HorizontalAlignment horizontal, VerticalAlignment vertical);
}
