/*
 * Sets up the app's main screen: it builds the repositories from the database and context,
 * refreshes prayer alarms, and passes everything to the Compose navigation host. At the same time
 * it checks for an app update off the main thread and downloads any offered APK right away. An
 * update dialog is driven by five Compose state holders that the background coroutine writes and
 * the UI reads. The dialog's button installs the downloaded APK, opens the unknown-sources
 * permission screen, or retries the download, depending on which states are set. A mandatory
 * update blocks back navigation and cannot be dismissed.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.example.data.local.database.IqraDatabase
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.AyahNoteRepository
import com.example.data.repository.BookmarkRepository
import com.example.data.repository.KhatmahRepository
import com.example.data.repository.MemorizationRepository
import com.example.data.repository.PrayerSettingsRepository
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReaderPositionRepository
import com.example.data.repository.ReadingGoalRepository
import com.example.data.repository.ReadingHistoryRepository
import com.example.data.repository.ReadingProgressRepository
import com.example.prayer.PrayerAlarmScheduler
import com.example.ui.navigation.IqraNavHost
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.IqraTheme
import com.example.update.IqraUpdate
import com.example.update.UpdateChecker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {

    /**
     * Everything, including the repositories and update state, is created inside onCreate, so a
     * recreated activity builds fresh instances and runs the update check and download again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Database & Repositories setup
        val database = IqraDatabase.getDatabase(applicationContext)
        val quranRepository = QuranRepository(applicationContext)
        val readerPositionRepository = ReaderPositionRepository(database.readerPositionDao())
        val bookmarkRepository = BookmarkRepository(database.bookmarkDao())
        val ayahNoteRepository = AyahNoteRepository(database.ayahNoteDao())
        val readingHistoryRepository = ReadingHistoryRepository(database.readingHistoryDao())
        val readingProgressRepository = ReadingProgressRepository(database.readingProgressDao())
        val prayerSettingsRepository = PrayerSettingsRepository(database.prayerSettingsDao())
        // The goal repository also receives a reading-progress DAO alongside its own goal DAO.
        val readingGoalRepository = ReadingGoalRepository(database.readingGoalDao(), database.readingProgressDao())
        val khatmahRepository = KhatmahRepository(database.khatmahDao())
        val memorizationRepository = MemorizationRepository(database.memorizationDao())
        val userPreferencesRepository = UserPreferencesRepository(applicationContext)
        // Runs on every creation of the activity, before any UI is set.
        PrayerAlarmScheduler.refresh(applicationContext)

        // These are plain mutableStateOf values, not remembered ones. They outlive recomposition
        // only because the setContent lambda captures them, and the coroutine below writes the
        // same objects the dialog reads.
        val offeredUpdate = mutableStateOf<IqraUpdate?>(null)
        val installInProgress = mutableStateOf(false)
        val installError = mutableStateOf<String?>(null)

        // downloadedApk stays null until a download succeeds. awaitingInstallSettings records that
        // the permission screen was opened and changes the button label.
        val downloadedApk = mutableStateOf<File?>(null)
        val awaitingInstallSettings = mutableStateOf(false)

        lifecycleScope.launch {
            val update = withContext(Dispatchers.IO) {
                // runCatching turns any failure of the check into null, so a failed check looks
                // the same as no update and no dialog appears.
                runCatching { UpdateChecker.check(this@MainActivity) }
            }.getOrNull()
            // This is set before the download starts, so the dialog appears at once in its
            // downloading state.
            offeredUpdate.value = update
            if (update != null) {
                // While true, the dialog button is disabled and the spinner shows, so the user
                // cannot start a second download during this one.
                installInProgress.value = true
                val downloadResult = withContext(Dispatchers.IO) {
                    runCatching { UpdateChecker.download(this@MainActivity, update) }
                }
                installInProgress.value = false
                // On failure the offer stays and the dialog shows the exception message, or a
                // fixed fallback when the message is null. downloadedApk stays null, so the next
                // tap retries the download.
                downloadResult.onSuccess { downloadedApk.value = it }
                .onFailure { installError.value = it.message ?: "تعذر تنزيل التحديث" }
            }
        }

        setContent {
            // The theme is SYSTEM until the preferences flow first emits.
            val themeMode by userPreferencesRepository.themeMode.collectAsState(AppThemeMode.SYSTEM)
            val systemDark = isSystemInDarkTheme()
            // This is false when no update is offered, so back works normally.
            val mandatory = offeredUpdate.value?.mandatory == true
            IqraTheme(themeMode = themeMode) {
                val update = offeredUpdate.value
                val navController = rememberNavController()
                // An enabled handler with an empty body consumes the back press, so it does not
                // reach the navigation host or finish the activity.
                BackHandler(enabled = mandatory) { /* Back navigation is blocked while an update is mandatory. */ }
                IqraNavHost(
                    navController = navController,
                    quranRepository = quranRepository,
                    readerPositionRepository = readerPositionRepository,
                    bookmarkRepository = bookmarkRepository,
                    ayahNoteRepository = ayahNoteRepository,
                    readingHistoryRepository = readingHistoryRepository,
                    readingProgressRepository = readingProgressRepository,
                    prayerSettingsRepository = prayerSettingsRepository,
                    readingGoalRepository = readingGoalRepository,
                    khatmahRepository = khatmahRepository,
                    memorizationRepository = memorizationRepository,
                    userPreferencesRepository = userPreferencesRepository,
                    currentTheme = themeMode,
                    onToggleTheme = {
                        // SYSTEM goes to the opposite of what the device shows, and the toggle
                        // never returns to SYSTEM. The choice is stored, so it outlives the activity.
                        val next = when (themeMode) {
                            AppThemeMode.LIGHT -> AppThemeMode.DARK
                            AppThemeMode.DARK -> AppThemeMode.LIGHT
                            // For example, on a device showing dark mode, SYSTEM becomes LIGHT.
                            AppThemeMode.SYSTEM -> if (systemDark) AppThemeMode.LIGHT else AppThemeMode.DARK
                        }
                        lifecycleScope.launch { userPreferencesRepository.setThemeMode(next) }
                    },
                    modifier = Modifier.fillMaxSize()
                )

                // The dialog exists only while an update is offered; dismissing an optional one
                // nulls offeredUpdate and removes it.
                if (update != null) {
                    // A mandatory update ignores outside taps and back, so its dialog stays; an
                    // optional one is dismissed by them.
                    AlertDialog(
                        onDismissRequest = { if (!mandatory) offeredUpdate.value = null },
                        confirmButton = {
                            TextButton(
                                enabled = !installInProgress.value,
                                onClick = {
                                    installError.value = null
                                    lifecycleScope.launch {
                                        val failureMessage = "تعذر فتح مثبت الحزمة"
                                        val apk = downloadedApk.value
                                        // First path: an APK is already downloaded and installing
                                        // unknown apps is allowed, so the installer is launched
                                        // directly. A launch failure becomes the shown error.
                                        if (apk != null && UpdateChecker.canInstallUnknownApps(this@MainActivity)) {
                                            runCatching {
                                                UpdateChecker.launchInstaller(this@MainActivity, apk)
                                            }.onFailure { installError.value = it.message ?: failureMessage }
                                        } else if (apk != null && !UpdateChecker.canInstallUnknownApps(this@MainActivity)) {
                                            // Second path: the APK exists but the permission is
                                            // missing, so the label switches and the settings
                                            // screen opens. When the user comes back and taps
                                            // again with permission granted, the first path runs.
                                            awaitingInstallSettings.value = true
                                            UpdateChecker.openInstallPermissionSettings(this@MainActivity)
                                        } else {
                                            // Third path: there is no APK yet, for example after
                                            // the automatic download failed. The download runs
                                            // again, then the new file goes through the same
                                            // permission check.
                                            installInProgress.value = true
                                            val result = withContext(Dispatchers.IO) {
                                                runCatching { UpdateChecker.download(this@MainActivity, update) }
                                            }
                                            installInProgress.value = false
                                            result.onSuccess { downloaded ->
                                                downloadedApk.value = downloaded
                                                if (UpdateChecker.canInstallUnknownApps(this@MainActivity)) {
                                                    runCatching {
                                                        UpdateChecker.launchInstaller(this@MainActivity, downloaded)
                                                    }.onFailure { installError.value = it.message ?: failureMessage }
                                                } else {
                                                    awaitingInstallSettings.value = true
                                                    UpdateChecker.openInstallPermissionSettings(this@MainActivity)
                                                }
                                            }.onFailure {
                                                installError.value = it.message ?: "حدث خطأ أثناء تنزيل التحديث"
                                            }
                                        }
                                    }
                                }
                            ) {
                                // The checks run top to bottom, so downloading wins over every
                                // other state. After the automatic download succeeds and no
                                // settings visit has happened, the label offers install.
                                Text(
                                    when {
                                        installInProgress.value -> "جاري التنزيل"
                                        awaitingInstallSettings.value -> "متابعة التثبيت"
                                        downloadedApk.value != null -> "تثبيت التحديث"
                                        else -> "تنزيل التحديث"
                                    }
                                )
                            }
                        },
                        title = { Text(if (mandatory) "تحديث إلزامي" else "تحديث متوفر") },
                        text = {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // The extra sentence is appended only for mandatory updates.
                                Text("يتوفر إصدار إقرا ${update.versionName}." + if (mandatory) " يلزم تثبيت التحديث للاستمرار." else "")
                                // Blank release notes add nothing, not even the spacer.
                                if (update.releaseNotes.isNotBlank()) {
                                    Spacer(Modifier.height(8.dp))
                                    Text(update.releaseNotes)
                                }
                                // This shows during both the automatic download and a download
                                // retried from the button.
                                if (installInProgress.value) {
                                    Spacer(Modifier.height(16.dp))
                                    CircularProgressIndicator()
                                    Text("جاري تنزيل التحديث والتحقق منه...")
                                }
                                if (awaitingInstallSettings.value) {
                                    Spacer(Modifier.height(8.dp))
                                    Text("اسمح للتطبيق بتثبيت التطبيقات من هذا المصدر، ثم اضغط متابعة التثبيت.")
                                }
                                // The error stays visible until the next button tap clears it.
                                installError.value?.let {
                                    Spacer(Modifier.height(8.dp))
                                    Text("تعذر إكمال التحديث: $it")
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
