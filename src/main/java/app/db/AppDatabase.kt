/*
 * Holds a version 1 SQLite store of ads, resources and resource properties. Both DAOs share one
 * helper and write through replace, mapping each model to a positional row array, and AdDao also
 * reads ads back.
 */
package app.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.jayappsdev.aottitanscraft.modeljay.*

class AppDatabase(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE ads (id INTEGER PRIMARY KEY, name TEXT)")
        db.execSQL("CREATE TABLE resources (id INTEGER PRIMARY KEY, name TEXT)")
        db.execSQL("CREATE TABLE resource_properties (id INTEGER PRIMARY KEY)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    // Builds one placeholder per array element, so values must follow the table's column order,
    // and a repeated id overwrites the stored row.
    fun replace(table: String, rows: List<Array<Any>>) = rows.forEach {
        writableDatabase.execSQL("INSERT OR REPLACE INTO $table VALUES (${it.joinToString { "?" }})", it)
    }
}

class AdDao(private val db: AppDatabase) {
    fun insertAds(ads: List<AdModel>) = db.replace("ads", ads.map { arrayOf(it.id, it.name) })

    /**
     * The sequence ends when moveToNext returns false, and use closes the cursor after toList.
     */
    fun loadAds() = db.readableDatabase.rawQuery("SELECT id, name FROM ads", null).use { c ->
        generateSequence { if (c.moveToNext()) AdModel(c.getInt(0), c.getString(1)) else null }.toList()
    }
}

class ResourceDao(private val db: AppDatabase) {
    fun insertResources(resources: List<Resource>) = db.replace("resources", resources.map { arrayOf(it.id, it.name) })

    fun insertResourceProperties(properties: List<ResourceProperties>) =
        db.replace("resource_properties", properties.map { arrayOf(it.resourceId) })
}
