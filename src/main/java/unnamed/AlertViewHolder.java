package unnamed;

import com.bailongma.widget.ui.AlertViewNew;

/**
 * A page that can show and dismiss an alert view over itself.
 */
public interface AlertViewHolder {
    void show(AlertViewNew alertView);

    void dismiss(AlertViewNew alertView);
}
