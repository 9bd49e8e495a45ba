/*
 * Holds one editor for the private resource_page preferences, created at construction.
 */
package app.repository

import android.content.Context

class ResourcePagePreferences(context: Context) {
    val editor = context.getSharedPreferences("resource_page", Context.MODE_PRIVATE).edit()
}
