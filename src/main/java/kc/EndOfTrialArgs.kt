package kc

import android.os.Bundle
import androidx.navigation.NavArgs
import java.util.Calendar

/** Arguments of the screen of a team trial started from the end-of-trial screen: the trial's end. */
class EndOfTrialArgs(val grantedUntilDate: Calendar) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = EndOfTrialArgs(bundle.getSerializable("grantedUntilDate") as Calendar)
    }
}
