/*
 * Models the three outcomes of an API call, and DataResponse mirrors the JSON envelope that holds
 * the payload under data.
 */
package app.api.response

sealed class ApiResponse<out T>

data class SuccessResponse<T>(val body: T) : ApiResponse<T>()

object EmptyResponse : ApiResponse<Nothing>()

data class ErrorResponse(val message: String) : ApiResponse<Nothing>()

data class DataResponse<T>(val data: T)
