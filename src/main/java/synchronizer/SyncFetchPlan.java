package synchronizer;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** What the next sync fetches: everything changed since the last sync's server time. Kept as JSON in the plain key-value store. */
public final class SyncFetchPlan {
    private static final String KEY = "sync_fetch_plan";

    private final InsensitiveKeyValueRepository repository;
    private final Gson gson;

    private static final class Plan {
        @SerializedName("last_synced")
        String lastSynced;
    }

    public SyncFetchPlan(InsensitiveKeyValueRepository repository, Gson gson) {
        this.repository = repository;
        this.gson = gson;
    }

    /** Null before the first sync: the backend then sends everything. */
    public String getLastSynced() {
        Plan plan = gson.fromJson(repository.getString(KEY, "{}"), Plan.class);
        return plan == null ? null : plan.lastSynced;
    }

    public void setLastSynced(String lastSynced) {
        Plan plan = new Plan();
        plan.lastSynced = lastSynced;
        repository.edit().putString(KEY, gson.toJson(plan)).apply();
    }
}
