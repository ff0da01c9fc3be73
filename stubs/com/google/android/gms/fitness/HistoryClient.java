package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Fit's history client. The Fit service (a Google host) is not here, so each
 * insert is answered at once as failed; nothing is written.
 */
public class HistoryClient {

    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        String why = account == null ? "no Google account is signed in" : "the Google Fit service is not available here";
        return Tasks.forException(new IllegalStateException(
                "insert of " + dataSet.getDataPoints().size() + " points refused: " + why));
    }
}
