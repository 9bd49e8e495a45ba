/*
 * Performs GET requests against one base URL and decodes the data field of each JSON reply into a
 * typed result. Every endpoint goes through get, which runs on the IO dispatcher and turns each
 * outcome into an ApiResponse rather than throwing.
 */
package app.api

import app.api.response.*
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jayappsdev.aottitanscraft.modeljay.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class ApiService(private val baseUrl: String) {
    suspend fun getAppCheck() = get<AppModel>("app-check")

    /**
     * The query is form-encoded, so "a b" is sent as a+b.
     */
    suspend fun search(query: String, page: Int) =
        get<List<Resource>>("search?query=${URLEncoder.encode(query, "UTF-8")}&page=$page")

    suspend fun getAdConfig() = get<List<AdModel>>("ad-config")

    suspend fun getAdRule() = get<JsonObject>("ad-rule")

    suspend fun getTabConfig() = get<TabConfig>("tab-config")

    /**
     * Being inline and reified keeps the full type of T in the TypeToken, so List<Resource>
     * decodes to Resource objects.
     */
    private suspend inline fun <reified T> get(path: String): ApiResponse<DataResponse<T>> {
        val type = object : TypeToken<DataResponse<T>>() {}.type
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                if (connection.responseCode !in 200..299) return@withContext ErrorResponse("HTTP ${connection.responseCode}")
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                if (body.isBlank()) EmptyResponse else SuccessResponse(Gson().fromJson<DataResponse<T>>(body, type))
            } catch (e: Exception) {
                ErrorResponse(e.toString())
            }
        }
    }
}
