/*
 * Keeps a single mutable demo profile in memory. Nothing is persisted, so a new process starts
 * again from the values below.
 */
package demo

/**
 * The profile of the demo number 75555555555. getProfile returns the same instance every time,
 * so edits made on the profile screen stay for the life of the process.
 */
object DemoProfileStore {

    /**
     * Every field except phone is a var, so the phone cannot be edited.
     */
    class DemoProfile(
        var firstName: String,
        var lastName: String,
        var birthDate: String,
        var email: String,
        var address: String,
        val phone: String
    )

    private val profile = DemoProfile("Иван", "Демо", "01.01.1990", "demo@example.ru", "Москва", "+75555555555")

    fun getProfile(): DemoProfile = profile
}
