package plans

/** The free Starter plan's page of the plan overview. */
class DowngradeItem
