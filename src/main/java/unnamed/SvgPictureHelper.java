/*
 * Picture helper that always reports its content as SVG and otherwise behaves like PictureHelper
 * for the given property.
 */
package unnamed;

import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.property.PictureHelper;

public class SvgPictureHelper extends PictureHelper {
    public SvgPictureHelper(BaseProperty property) {
        super(property);
    }

    @Override
    public boolean isSVG() {
        return true;
    }
}
