/*
 * Exception type carrying only a message, with no wrapped cause.
 */
package com.example.data.repository

class QuranDataException(message: String) : Exception(message)
