package navhost

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** The navigation controller of the NavHostFragment that holds a fragment. */
object NavControllerHost {
    fun findNavController(fragment: Fragment): NavController =
        NavHostFragment.findNavController(fragment)
}
