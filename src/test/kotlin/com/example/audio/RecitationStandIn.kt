package com.example.audio

import com.example.data.audio.Mp3QuranAudioRepository
import com.example.stubs.RecitationServer
import java.io.File

/** Starts the recitation stand-in on the data the build filled and points the app at it. */
fun startRecitationStandIn(data: File = File(System.getProperty("iqraa.stub.data", "target/stub-data"))): RecitationServer =
    RecitationServer(data).also { System.setProperty(Mp3QuranAudioRepository.URL_PROPERTY, it.baseUrl) }
