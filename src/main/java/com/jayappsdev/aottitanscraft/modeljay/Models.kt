/*
 * Data classes for API payloads and stored rows, where ResourceProperties refers to a Resource by
 * its id.
 */
package com.jayappsdev.aottitanscraft.modeljay

data class AppModel(val id: Int, val name: String, val appId: String)

data class AdModel(val id: Int, val name: String)

data class Resource(val id: Int, val name: String)

data class ResourceProperties(val resourceId: Int)

data class TabConfig(val tabs: List<String>)
