/*
 * Builds the app-wide DataRepository lazily on first access, giving both DAOs one shared database
 * helper alongside the HTTP client and the two preference stores.
 */
package app

import android.app.Application
import app.api.ApiService
import app.db.AdDao
import app.db.AppDatabase
import app.db.ResourceDao
import app.repository.DataRepository
import app.repository.ResourcePagePreferences
import app.util.AppPreferences

class App : Application() {
    val repository by lazy {
        val db = AppDatabase(this)
        DataRepository(
            ResourceDao(db),
            ApiService("http://localhost:8080/"),
            AdDao(db),
            AppPreferences(this),
            ResourcePagePreferences(this)
        )
    }
}
