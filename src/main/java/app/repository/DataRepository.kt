/*
 * Fetches the app check, search results, ad config, ad rule and tab config from ApiService, and
 * stores them in the DAOs or in shared preferences. Each call branches on SuccessResponse,
 * EmptyResponse or ErrorResponse, and only a success writes anything. The flags AD_REFRESHED and
 * TAB_CONFIG_REFRESHED read as true when unset. refresh() sets them false before refetching, and
 * getAds() and getTabConfig() fetch again only while their flag is false.
 */
package app.repository

import android.util.Log
import com.google.gson.Gson
import com.jayappsdev.aottitanscraft.modeljay.AdModel
import com.jayappsdev.aottitanscraft.modeljay.Resource
import com.jayappsdev.aottitanscraft.modeljay.TabConfig
import app.api.ApiService
import app.api.response.EmptyResponse
import app.api.response.ErrorResponse
import app.api.response.SuccessResponse
import app.db.AdDao
import app.db.ResourceDao
import app.util.AppPreferences
import app.util.tag
import app.util.toResourceProperties

class DataRepository(
    private val resourceDao: ResourceDao,
    private val api: ApiService,
    private val adDao: AdDao,
    private val appPreference: AppPreferences,
    private val resourcePagePref: ResourcePagePreferences
) {

    suspend fun appCheck(): Boolean {
        // APK_ID and APK_NAME are reset before the request, so an empty or failed response leaves
        // them reset rather than holding the previous values.
        appPreference.editor.putInt("APK_ID", 0).putString("APK_NAME", "").commit()
        return when (val response = api.getAppCheck()) {
            is SuccessResponse -> {
                // The name and id are stored from any successful response, even when the appId
                // then fails to match and the method returns false.
                response.body.data.also {
                    appPreference.editor.putString("APK_NAME", it.name).commit()
                    appPreference.editor.putInt("APK_ID", it.id).commit()
                }.appId == "com.samplestudio.AOTtitanscraft"
            }
            is EmptyResponse -> {
                Log.e(this@DataRepository.tag, "appcheck: empty")
                false
            }
            is ErrorResponse -> {
                Log.e(this@DataRepository.tag, "appcheck: ${response.message}")
                false
            }
        }
    }

    suspend fun doSearch(query: String): List<Resource> {
        // Always requests page 1. On success it stores the resources and their derived properties
        // before returning them.
        return when (val response = api.search(query, 1)) {
            is SuccessResponse -> {
                response.body.data.also { resources ->
                    resourceDao.insertResources(resources)
                    resourceDao.insertResourceProperties(resources.map { it.toResourceProperties() })
                }
            }
            is EmptyResponse -> {
                emptyList()
            }
            is ErrorResponse -> {
                emptyList()
            }
        }
    }

    suspend fun getAds(): List<AdModel> {
        // Because the flag defaults to true, this fetch happens only after refresh() cleared the
        // flag and its own fetch failed or came back empty. The result is whatever the DAO holds,
        // which may be older data.
        if (!appPreference.prefs.getBoolean("AD_REFRESHED", true))
            fetchAdConfig()
        return adDao.loadAds()
    }

    suspend fun fetchAdConfig() {
        when (val response = api.getAdConfig()) {
            is SuccessResponse -> {
                response.body.data.also { ads ->
                    adDao.insertAds(ads)
                    // The flag is set only after the insert, so an empty or error response leaves
                    // it false and the next getAds() retries.
                    appPreference.editor.putBoolean("AD_REFRESHED", true).commit()
                }
            }
            is EmptyResponse -> {

            }
            is ErrorResponse -> {
                Log.e(this@DataRepository.tag, "adConfig: ${response.message}")
            }
        }
    }

    suspend fun fetchAdRule() {
        when (val response = api.getAdRule()) {
            is SuccessResponse -> {
                response.body.data.also { adRule ->
                    appPreference.editor.putString("AD_RULE", Gson().toJson(adRule))
                        .commit()
                    appPreference.editor.putBoolean("AD_RULE_REFRESHED", true)
                        .commit()
                }
            }
            is EmptyResponse -> {

            }
            is ErrorResponse -> {
                Log.e(this@DataRepository.tag, "ad rule: ${response.message}")
            }
        }
    }

    suspend fun getTabConfig(): TabConfig? {
        // A fetch runs when the flag is false or nothing is stored. loadTabConfig() is read again
        // afterwards, so a failed fetch returns null or the previously stored config.
        if (!appPreference.prefs.getBoolean("TAB_CONFIG_REFRESHED", true)
            || appPreference.loadTabConfig() == null
        )
            fetchTabConfig()
        return appPreference.loadTabConfig()
    }

    suspend fun fetchTabConfig() {
        when (val response = api.getTabConfig()) {
            is SuccessResponse -> {
                response.body.data.also { tabConfig ->
                    appPreference.editor.putString("APP_CONFIG", Gson().toJson(tabConfig))
                        .commit()
                    appPreference.editor.putBoolean("TAB_CONFIG_REFRESHED", true)
                        .commit()
                }
            }
            is EmptyResponse -> {

            }
            is ErrorResponse -> {
                Log.e(this@DataRepository.tag, "tab: ${response.message}")
            }
        }
    }

    suspend fun refresh() {
        // Clears every resource page preference, then marks the three flags false before fetching.
        // Any fetch that fails keeps its flag false, so the getters retry later.
        resourcePagePref.editor.clear().commit()
        appPreference.editor.putBoolean("AD_RULE_REFRESHED", false).commit()
        appPreference.editor.putBoolean("AD_REFRESHED", false).commit()
        appPreference.editor.putBoolean("TAB_CONFIG_REFRESHED", false).commit()

        // The fetches run one after another in this order, and each is awaited before the next
        // starts.
        fetchAdRule()
        fetchAdConfig()
        fetchTabConfig()
    }
}
