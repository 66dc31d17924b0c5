package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed operations list: its files, the display window (epoch ms as text) and display mode.
 */
public class SplashData {
    public List<SplashItem> items = new ArrayList<SplashItem>();
    public String startTime;
    public String endTime;
    public int displayMode;
}
