/*
 * Declares a goal list screen with a raw list and an empty state, plus HealthDataView.
 */
package mvp.contract;

import java.util.List;

public interface GoalView extends HealthDataView {
    void showGoalList(List mData);

    void showGoalEmpty();
}
