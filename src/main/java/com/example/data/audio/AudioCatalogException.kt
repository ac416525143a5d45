package com.example.data.audio

/** Failure of the audio catalog, identified by its reason. */
class AudioCatalogException(
    val reason: Reason,
    cause: Throwable? = null,
) : Exception(reason.name, cause) {
    /**
     * The reason's name doubles as the exception message.
     */
    enum class Reason { UNAVAILABLE, INVALID_RESPONSE, EMPTY }
}
