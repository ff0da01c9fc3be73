/*
 * Declares a reminder list screen with callbacks for a raw list, clearing, an error message and
 * refreshing, plus HealthDataView.
 */
package mvp.contract;

import java.util.List;

public interface ReminderView extends HealthDataView {
    void showReminders(List list);

    void clearReminders();

    void showReminderError(String errorMessage);

    void refreshReminders();
}
