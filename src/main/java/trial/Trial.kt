package trial

import android.content.SharedPreferences

/** The backend's trial calls; the team-trial counters call none of them. */
class TrialApi

/** The trial's data on the backend. */
class TrialRemoteDataSource(private val trialApi: TrialApi)

/** The trial's data: on the backend and in the local settings. */
class TrialRepository(
    private val remoteDataSource: TrialRemoteDataSource,
    private val localSettings: SharedPreferences
)
