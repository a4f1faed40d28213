package repository

/** The in-app notifications kept on the device. */
object InAppNotifications {
    class Item(val id: Int, val actionUrl: String)

    /** [data]: the index from which shown notifications were dropped; [items]: those kept. */
    class State(val data: Int, val items: List<Item>)
}
