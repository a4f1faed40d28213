package com.server.auditor.ssh.client.models

/** The plan level that the premium drawer header shows. */
sealed class PremiumLevel {
    object Free : PremiumLevel()
    object Pro : PremiumLevel()
    object Trial : PremiumLevel()
    object Expired : PremiumLevel()
}

/** Which drawer header shows for an account. */
sealed class MenuState

/** No account: the no-account header. */
object HiddenState : MenuState()

/** A personal account: the premium header at this level. */
class AccountMenuState(val premiumLevel: PremiumLevel) : MenuState()

/** A team account: the team header. */
object TeamMenuState : MenuState()
