/*
 * A mutable set of layout attributes (colors, size, margins, weight, offset, padding, gravity,
 * visibility) for a node in a LayoutItem tree.
 */
package unnamed;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class LayoutStyle {

    /**
     * Null until a color array is assigned.
     */
    @ColorInt
    public int[] colors = null;

    @ColorInt
    public int backgroundColor;

    public int width;
    public int height;

    public int marginStart;
    public int marginEnd;
    public int weight = 0;
    public int offset = 0;
    public boolean visible;

    public int getOffset() {
        return offset;
    }

    public int getWidth() {
        return width;
    }

    public int getWeight() {
        return weight;
    }

    public int getPadding() {
        return padding;
    }

    public int padding;
    public int gravity;

    /**
     * The list object is fixed but its contents can change; parent holds the item one level up.
     */
    public final List<LayoutItem> children = new ArrayList<>();
    public LayoutItem parent;
}
