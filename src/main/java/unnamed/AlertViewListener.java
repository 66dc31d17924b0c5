package unnamed;

import com.bailongma.widget.ui.AlertViewNew;

/**
 * A button of an alert view was tapped: -1 positive, -2 negative.
 */
public interface AlertViewListener {
    void onButtonClick(AlertViewNew dlg, int btnIndex);
}
