/*
 * Builds a three-tab screen, always laid out right to left, for prayer times and alarms, reading
 * goals and khatmah, and memorization ranges. Each tab reads its repositories' flows through
 * collectAsState and writes back through suspend helpers launched on a composition coroutine
 * scope. In the prayer tab, every edit saves a changed copy of PrayerSettingsEntity and then
 * reschedules the alarms from the settings read back from the repository. One feedback state is
 * passed to every tab and card, so each action's message replaces the previous one, and switching
 * tabs clears it.
 */
package com.example.ui.screens.phase4

import android.Manifest
import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import com.example.R
import com.example.audio.AyahAudioController
import com.example.audio.RecitationManager
import com.example.data.local.dao.AudioDownloadDao
import com.example.data.local.entity.MemorizationRangeEntity
import com.example.data.local.entity.PrayerSettingsEntity
import com.example.data.model.Ayah
import com.example.data.repository.KhatmahRepository
import com.example.data.repository.MemorizationRepository
import com.example.data.repository.PrayerSettingsRepository
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReadingGoalRepository
import com.example.data.repository.ReadingProgressRepository
import com.example.prayer.PrayerAlarmScheduler
import com.example.prayer.PrayerName
import com.example.ui.components.IqraCard
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraSecondaryButton
import com.example.ui.components.IqraTopBar
import com.example.ui.theme.tokens.IqraSpacing
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Page total used as the khatmah denominator. For example, 151 pages read gives 151 * 100 / 604 =
 * 25 percent with integer division.
 */
private const val MushafPages = 604

/** The cities offered for prayer times, with their coordinates. */
private val prayerCities = listOf(
    PrayerCity(R.string.prayer_city_cairo, 30.0444, 31.2357),
    PrayerCity(R.string.prayer_city_alexandria, 31.2001, 29.9187),
    PrayerCity(R.string.prayer_city_minya, 28.1099, 30.7503),
    PrayerCity(R.string.prayer_city_mallawi, 27.7314, 30.8417),
    PrayerCity(R.string.prayer_city_aswan, 24.0889, 32.8998),
)

/**
 * Label resource for each PrayerName. Rows look it up with getValue, so a PrayerName entry missing
 * here would throw when its row is drawn.
 */
private val prayerLabels = mapOf(
    PrayerName.FAJR to R.string.prayer_fajr,
    PrayerName.SUNRISE to R.string.prayer_sunrise,
    PrayerName.DHUHR to R.string.prayer_dhuhr,
    PrayerName.ASR to R.string.prayer_asr,
    PrayerName.MAGHRIB to R.string.prayer_maghrib,
    PrayerName.ISHA to R.string.prayer_isha,
)

/**
 * Formats epoch milliseconds as 24-hour HH:mm. SimpleDateFormat uses the default time zone, and
 * Locale.US keeps the digits ASCII.
 */
private fun clock(time: Long): String = SimpleDateFormat("HH:mm", Locale.US).format(Date(time))

/**
 * Prayer times and alarms, reading habits (daily goal, khatmah) and memorization ranges, in three
 * tabs.
 */
@Composable
fun PhaseFourScreen(
    quranRepository: QuranRepository,
    prayerSettingsRepository: PrayerSettingsRepository,
    readingGoalRepository: ReadingGoalRepository,
    readingProgressRepository: ReadingProgressRepository,
    khatmahRepository: KhatmahRepository,
    memorizationRepository: MemorizationRepository,
    recitationManager: RecitationManager,
    audioDownloadDao: AudioDownloadDao,
    mediaController: MediaController?,
    onBack: () -> Unit,
    onOpenAyah: (Int, Int) -> Unit,
) {
    // rememberSaveable keeps the chosen tab across configuration changes. Index 0 is prayer, 1 is
    // habits and 2 is memorization, matching the order of the tabs list.
    var tab by rememberSaveable { mutableStateOf(0) }
    // One message line shared by the three tabs; each action replaces it.
    val feedback = remember { mutableStateOf<String?>(null) }
    // The order of this list must match the branches of the when (tab) below, because the same
    // index picks both the label and the content.
    val tabs = listOf(R.string.phase4_tab_prayer, R.string.phase4_tab_habits, R.string.phase4_tab_memorization)
    // Forces right-to-left layout for the whole screen, whatever the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            modifier = Modifier.testTag("phase4_screen"),
            topBar = { IqraTopBar(title = stringResource(R.string.phase4_title), onBack = onBack) },
        ) { innerPadding ->
            Column(Modifier.fillMaxSize().padding(innerPadding)) {
                TabRow(selectedTabIndex = tab) {
                    // Tapping a tab also clears the feedback, so a message from one tab does not
                    // stay on screen in another.
                    tabs.forEachIndexed { index, label ->
                        Tab(
                            selected = tab == index,
                            onClick = { tab = index; feedback.value = null },
                            text = { Text(stringResource(label)) },
                            modifier = Modifier.testTag("phase4_tab_$index"),
                        )
                    }
                }
                // The feedback line sits between the tab row and the list, so it stays visible
                // while the list scrolls.
                feedback.value?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.padding(IqraSpacing.small).testTag("phase4_feedback"),
                    )
                }
                // Each tab is a single item of this LazyColumn, so a whole tab is composed at once
                // and scrolls as one block.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = IqraSpacing.screenHorizontalPadding),
                    verticalArrangement = Arrangement.spacedBy(IqraSpacing.small),
                ) {
                    // Any index other than 0 or 1 shows the memorization tab.
                    when (tab) {
                        0 -> item { PrayerTab(prayerSettingsRepository, feedback) }
                        1 -> item { HabitsTab(readingGoalRepository, readingProgressRepository, khatmahRepository, feedback) }
                        else -> item {
                            MemorizationTab(
                                quranRepository, memorizationRepository, recitationManager, audioDownloadDao,
                                mediaController, onOpenAyah, feedback,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
}

/**
 * The label takes the weight, which keeps every switch lined up at the end edge.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, tag: String, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange, modifier = Modifier.testTag(tag))
    }
}

@Composable
private fun NumberField(label: String, value: String, tag: String, onChange: (String) -> Unit, modifier: Modifier = Modifier) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = modifier.testTag(tag),
    )
}

@Composable
private fun PrayerTab(repository: PrayerSettingsRepository, feedback: MutableState<String?>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as null until the repository's flow first emits.
    val stored by repository.prayerSettings.collectAsState(initial = null)
    // Before the first emission, and whenever nothing is stored, a default PrayerSettingsEntity is
    // shown and edited.
    val settings = stored ?: PrayerSettingsEntity()
    // Every change is saved, then the alarms are rebuilt from what was stored.
    val update: (PrayerSettingsEntity) -> Unit = { changed ->
        scope.launch {
            // The save helper also sets the feedback message.
            saveChangedSettings(repository, changed, context, feedback)
            // The alarms are scheduled from the stored row read back here, not from the changed
            // copy in memory.
            scheduleAlarms(context, repository.getPrayerSettingsDirect())
        }
    }
    // The clock ticks once a second and drives the countdown and the current and next prayer.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The loop lives as long as this tab is composed and is cancelled when the tab leaves
    // composition.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1_000)
            now = System.currentTimeMillis()
        }
    }
    // now / 60_000 changes only once a minute, so the day's times are recalculated on settings
    // changes and at most once per minute, not on every one-second tick.
    val today = remember(settings, now / 60_000) { PrayerAlarmScheduler.adjustedTimes(Calendar.getInstance(), settings) }

    IqraCard(testTag = "prayer_times_card") {
        SectionTitle(stringResource(R.string.prayer_time_today))
        Text(settings.locationName, style = MaterialTheme.typography.bodySmall)
        // One row for each PrayerName. today.getValue throws if adjustedTimes leaves out any
        // prayer.
        PrayerName.entries.forEach { prayer ->
            Row(Modifier.fillMaxWidth().testTag("prayer_time_${prayer.name}")) {
                Text(stringResource(prayerLabels.getValue(prayer)), modifier = Modifier.weight(1f))
                Text(clock(today.getValue(prayer)))
            }
        }
        // The current prayer is the latest one whose time has passed; before Fajr there is none.
        // For example, at 13:00 with Dhuhr at 12:00 and Asr at 15:30, the current prayer is Dhuhr.
        val current = today.entries.filter { it.value <= now }.maxByOrNull { it.value }?.key
        Text(
            current?.let { stringResource(R.string.prayer_current, stringResource(prayerLabels.getValue(it))) }
                ?: stringResource(R.string.prayer_no_current),
        )
        // After Isha the next prayer is tomorrow's Fajr.
        val next = today.entries.filter { it.value > now }.minByOrNull { it.value }?.toPair()
            ?: (PrayerName.FAJR to PrayerAlarmScheduler.adjustedTimes(
                Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }, settings,
            ).getValue(PrayerName.FAJR))
        // Shows the next prayer's label and its HH:mm time.
        Text(
            stringResource(R.string.prayer_next, stringResource(prayerLabels.getValue(next.first)), clock(next.second)),
            fontWeight = FontWeight.Bold,
            modifier = Modifier.testTag("prayer_next"),
        )
        // Remaining whole seconds. For example, 3725 s is shown as 01:02:05 (3725 / 3600 = 1, 3725
        // / 60 % 60 = 2, 3725 % 60 = 5), and a value of zero or less shows the zero text.
        val remaining = (next.second - now) / 1000
        Text(
            if (remaining <= 0) stringResource(R.string.prayer_countdown_zero)
            else stringResource(
                R.string.prayer_time_remaining,
                "%02d:%02d:%02d".format(Locale.US, remaining / 3600, remaining / 60 % 60, remaining % 60),
            ),
            modifier = Modifier.testTag("prayer_countdown"),
        )
    }

    // The location card gets the same update lambda, so choosing a city or saving coordinates also
    // reschedules the alarms.
    LocationCard(repository, settings, feedback, update)

    IqraCard(testTag = "prayer_method_card") {
        SectionTitle(stringResource(R.string.prayer_asr_method))
        Text(stringResource(R.string.prayer_calculation_egypt), style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)) {
            // The Asr method is stored as a plain string, and a chip is selected only when that
            // string equals STANDARD or HANAFI exactly.
            listOf("STANDARD" to R.string.prayer_asr_standard, "HANAFI" to R.string.prayer_asr_hanafi).forEach { (method, label) ->
                FilterChip(
                    selected = settings.asrMethod == method,
                    onClick = { update(settings.copy(asrMethod = method)) },
                    label = { Text(stringResource(label)) },
                    modifier = Modifier.testTag("prayer_asr_$method"),
                )
            }
        }
        SectionTitle(stringResource(R.string.prayer_adjustments))
        // One row for each prayer with a per-prayer minute offset, read through the scheduler so
        // the display and the time calculation use the same value.
        PrayerName.entries.forEach { prayer ->
            val minutes = PrayerAlarmScheduler.adjustmentMinutes(prayer, settings)
            // Each tap adds delta to the shown offset and saves it. For example, an offset of 3
            // becomes 2 after one minus tap.
            val adjust = { delta: Int ->
                val value = minutes + delta
                update(
                    when (prayer) {
                        // The when covers every PrayerName, so each prayer writes only its own
                        // adjustment field.
                        PrayerName.FAJR -> settings.copy(fajrAdjustmentMinutes = value)
                        PrayerName.SUNRISE -> settings.copy(sunriseAdjustmentMinutes = value)
                        PrayerName.DHUHR -> settings.copy(dhuhrAdjustmentMinutes = value)
                        PrayerName.ASR -> settings.copy(asrAdjustmentMinutes = value)
                        PrayerName.MAGHRIB -> settings.copy(maghribAdjustmentMinutes = value)
                        PrayerName.ISHA -> settings.copy(ishaAdjustmentMinutes = value)
                    },
                )
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(prayerLabels.getValue(prayer)), modifier = Modifier.weight(1f))
                TextButton(onClick = { adjust(-1) }, modifier = Modifier.testTag("prayer_adjust_minus_${prayer.name}")) { Text("−") }
                // Shows the stored offset, not a local draft, so the number changes only after the
                // save reaches the settings flow.
                Text(stringResource(R.string.prayer_adjustment_format, minutes))
                TextButton(onClick = { adjust(1) }, modifier = Modifier.testTag("prayer_adjust_plus_${prayer.name}")) { Text("+") }
            }
        }
    }

    NotificationsCard(repository, settings, feedback, update)
}

@Composable
private fun LocationCard(
    repository: PrayerSettingsRepository,
    settings: PrayerSettingsEntity,
    feedback: MutableState<String?>,
    update: (PrayerSettingsEntity) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The draft text is keyed on the stored value. It resets when the stored coordinate changes
    // and otherwise keeps the user's unsaved edits.
    var latitude by remember(settings.latitude) { mutableStateOf(settings.latitude.toString()) }
    var longitude by remember(settings.longitude) { mutableStateOf(settings.longitude.toString()) }
    // The device location is the framework's last known fix from any enabled provider.
    val locationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) {
            // A denied permission only shows a message and leaves the settings unchanged.
            feedback.value = context.getString(R.string.prayer_location_permission_denied)
            return@rememberLauncherForActivityResult
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes the cached last fix of each enabled provider and keeps the most recent by time; no
        // new fix is requested, so with nothing cached the result is null.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (location == null) {
            feedback.value = context.getString(R.string.prayer_location_unavailable)
        } else {
            // As with update, the helper saves the location, and the alarms are then rebuilt from
            // the stored settings.
            scope.launch {
                saveDeviceLocation(repository, location, context, feedback)
                scheduleAlarms(context, repository.getPrayerSettingsDirect())
            }
        }
    }
    IqraCard(testTag = "prayer_location_card") {
        SectionTitle(stringResource(R.string.prayer_location_title))
        Text(
            stringResource(if (settings.isAutoLocation) R.string.prayer_location_auto else R.string.prayer_location_manual) +
                ": " + settings.locationName,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)) {
            prayerCities.forEachIndexed { index, city ->
                val name = stringResource(city.label)
                // A city chip is selected only in manual mode when both coordinates equal the
                // city's exactly, so coordinates typed in by hand that match a city also highlight
                // it.
                FilterChip(
                    selected = !settings.isAutoLocation && settings.latitude == city.latitude && settings.longitude == city.longitude,
                    onClick = {
                        update(settings.copy(latitude = city.latitude, longitude = city.longitude, locationName = name, isAutoLocation = false))
                    },
                    label = { Text(name) },
                    modifier = Modifier.testTag("prayer_city_$index"),
                )
            }
        }
        Text(stringResource(R.string.prayer_location_manual_title), fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)) {
            NumberField(stringResource(R.string.prayer_latitude), latitude, "prayer_latitude", { latitude = it }, Modifier.weight(1f))
            NumberField(stringResource(R.string.prayer_longitude), longitude, "prayer_longitude", { longitude = it }, Modifier.weight(1f))
        }
        // Resolved during composition because stringResource cannot be called inside the click
        // callback.
        val customName = stringResource(R.string.prayer_custom_coordinates)
        // Saves only when both fields parse and lie in range. For example, latitude 91 is
        // rejected, and 30.5 with longitude 31.2 is saved under the custom-coordinates name.
        IqraSecondaryButton(
            text = stringResource(R.string.prayer_save_location),
            testTag = "prayer_save_location",
            onClick = {
                val lat = latitude.toDoubleOrNull()
                val lng = longitude.toDoubleOrNull()
                if (lat == null || lng == null || lat !in -90.0..90.0 || lng !in -180.0..180.0) {
                    feedback.value = context.getString(R.string.prayer_location_invalid)
                } else {
                    update(settings.copy(latitude = lat, longitude = lng, locationName = customName, isAutoLocation = false))
                }
            },
        )
        Text(stringResource(R.string.prayer_location_privacy_explanation), style = MaterialTheme.typography.bodySmall)
        // Asks only for coarse location; the result is handled by the launcher defined above.
        IqraSecondaryButton(
            text = stringResource(R.string.prayer_location_auto_action),
            testTag = "prayer_use_location",
            onClick = { locationPermission.launch(Manifest.permission.ACCESS_COARSE_LOCATION) },
        )
    }
}

@Composable
private fun NotificationsCard(
    repository: PrayerSettingsRepository,
    settings: PrayerSettingsEntity,
    feedback: MutableState<String?>,
    update: (PrayerSettingsEntity) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Below Android 13 there is no runtime notification permission, so the card starts as
    // permitted. The value is computed once when first composed.
    var permitted by remember {
        mutableStateOf(
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED,
        )
    }
    // On grant, the notification settings are saved and the alarms rebuilt from the stored row; a
    // denial only hides nothing and records the result.
    val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permitted = granted
        if (granted) {
            scope.launch {
                saveNotificationSettings(repository, settings, context, feedback)
                scheduleAlarms(context, repository.getPrayerSettingsDirect())
            }
        }
    }
    // Used only for the exact-alarm check below.
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // The reminder label draft resets when the stored label changes.
    var label by remember(settings.customReminderLabel) { mutableStateOf(settings.customReminderLabel) }
    // Opens a 24-hour TimePickerDialog at the given time and passes the chosen hour and minute to
    // onPicked.
    val pickTime = { hour: Int, minute: Int, onPicked: (Int, Int) -> Unit ->
        TimePickerDialog(context, { _, h, m -> onPicked(h, m) }, hour, minute, true).show()
    }

    IqraCard(testTag = "prayer_notifications_card") {
        SectionTitle(stringResource(R.string.prayer_athan_reminder))
        if (!permitted) {
            Text(stringResource(R.string.prayer_notification_permission_needed), color = MaterialTheme.colorScheme.error)
            IqraPrimaryButton(
                text = stringResource(R.string.prayer_allow_notifications),
                testTag = "prayer_allow_notifications",
                onClick = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                },
            )
        }
        // On Android 12 and later, if exact alarms are not allowed, shows a button that opens the
        // system screen for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            Text(stringResource(R.string.prayer_exact_alarm_explanation), style = MaterialTheme.typography.bodySmall)
            TextButton(onClick = {
                context.startActivity(
                    Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}")),
                )
            }) { Text(stringResource(R.string.prayer_exact_alarm_action)) }
        }
        SwitchRow(stringResource(R.string.prayer_notifications_toggle), settings.athanNotificationsEnabled, "prayer_notifications_toggle") {
            update(settings.copy(athanNotificationsEnabled = it))
        }
        // Sunrise has no switch here, so the else branch below is reached only by Isha among the
        // five listed prayers.
        listOf(
            PrayerName.FAJR to settings.fajrNotificationEnabled,
            PrayerName.DHUHR to settings.dhuhrNotificationEnabled,
            PrayerName.ASR to settings.asrNotificationEnabled,
            PrayerName.MAGHRIB to settings.maghribNotificationEnabled,
            PrayerName.ISHA to settings.ishaNotificationEnabled,
        ).forEach { (prayer, enabled) ->
            SwitchRow(stringResource(prayerLabels.getValue(prayer)), enabled, "prayer_switch_${prayer.name}") {
                update(
                    when (prayer) {
                        PrayerName.FAJR -> settings.copy(fajrNotificationEnabled = it)
                        PrayerName.DHUHR -> settings.copy(dhuhrNotificationEnabled = it)
                        PrayerName.ASR -> settings.copy(asrNotificationEnabled = it)
                        PrayerName.MAGHRIB -> settings.copy(maghribNotificationEnabled = it)
                        else -> settings.copy(ishaNotificationEnabled = it)
                    },
                )
            }
        }
        SwitchRow(stringResource(R.string.prayer_notification_sound), settings.prayerSoundEnabled, "prayer_sound") {
            update(settings.copy(prayerSoundEnabled = it))
        }
        SwitchRow(stringResource(R.string.prayer_notification_vibration), settings.prayerVibrationEnabled, "prayer_vibration") {
            update(settings.copy(prayerVibrationEnabled = it))
        }
        SwitchRow(stringResource(R.string.prayer_pre_reminder_enabled), settings.prePrayerReminderEnabled, "prayer_pre_reminder") {
            update(settings.copy(prePrayerReminderEnabled = it))
        }
        // Local slider value keyed on the stored minutes; the new value is saved only when the
        // drag ends, not on every move.
        var minutes by remember(settings.prePrayerReminderMinutes) { mutableStateOf(settings.prePrayerReminderMinutes.toFloat()) }
        Text(stringResource(R.string.prayer_pre_reminder_minutes, minutes.toInt()))
        // The range 5 to 60 with 10 steps gives 12 positions, 5 minutes apart: 5, 10, …, 60.
        Slider(
            value = minutes,
            onValueChange = { minutes = it },
            onValueChangeFinished = { update(settings.copy(prePrayerReminderMinutes = minutes.toInt())) },
            valueRange = 5f..60f,
            steps = 10,
            enabled = settings.prePrayerReminderEnabled,
        )
        SwitchRow(stringResource(R.string.reading_reminder_enabled), settings.dailyReadingReminderEnabled, "reading_reminder") {
            update(settings.copy(dailyReadingReminderEnabled = it))
        }
        // Picking a time saves both the hour and the minute of the daily reading reminder in one
        // update.
        TextButton(onClick = {
            pickTime(settings.dailyReadingReminderHour, settings.dailyReadingReminderMinute) { h, m ->
                update(settings.copy(dailyReadingReminderHour = h, dailyReadingReminderMinute = m))
            }
        }) { Text("%02d:%02d".format(Locale.US, settings.dailyReadingReminderHour, settings.dailyReadingReminderMinute)) }
        SwitchRow(stringResource(R.string.custom_reminder_enabled), settings.customReminderEnabled, "custom_reminder") {
            update(settings.copy(customReminderEnabled = it))
        }
        // Edits to the label stay local until the save button or the time picker writes them.
        OutlinedTextField(
            value = label,
            onValueChange = { label = it },
            label = { Text(stringResource(R.string.custom_reminder_label)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("custom_reminder_label"),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Picking a time also saves the label typed so far.
            TextButton(onClick = {
                pickTime(settings.customReminderHour, settings.customReminderMinute) { h, m ->
                    update(settings.copy(customReminderHour = h, customReminderMinute = m, customReminderLabel = label))
                }
            }) { Text("%02d:%02d".format(Locale.US, settings.customReminderHour, settings.customReminderMinute)) }
            IqraSecondaryButton(
                text = stringResource(R.string.prayer_save_custom_reminder),
                testTag = "prayer_save_custom_reminder",
                onClick = { update(settings.copy(customReminderLabel = label)) },
            )
        }
    }
}

@Composable
private fun HabitsTab(
    goalRepository: ReadingGoalRepository,
    progressRepository: ReadingProgressRepository,
    khatmahRepository: KhatmahRepository,
    feedback: MutableState<String?>,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Computed once while this tab stays composed, so the date key does not change if midnight
    // passes while the tab is open.
    val todayKey = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) }
    val goal by goalRepository.activeGoal.collectAsState(initial = null)
    val progress by progressRepository.getProgressForDate(todayKey).collectAsState(initial = null)
    // The streak can count no more days than these rows cover.
    val recent by progressRepository.getRecentProgress(366).collectAsState(initial = emptyList())
    val activeDays by goalRepository.totalActiveDays.collectAsState(initial = 0)
    val plan by khatmahRepository.activePlan.collectAsState(initial = null)
    val pagesRead by khatmahRepository.readPageCount.collectAsState(initial = 0)
    // Draft goal type and value reset whenever the active goal changes, and default to AYAHS and
    // an empty value when there is no goal.
    var type by remember(goal) { mutableStateOf(goal?.targetType ?: "AYAHS") }
    var value by remember(goal) { mutableStateOf(goal?.targetValue?.toString() ?: "") }
    // The khatmah length field starts at 30 days and is not tied to the active plan.
    var days by remember { mutableStateOf("30") }

    // Consecutive reading days ending today, or yesterday while today has no reading yet.
    val streak = remember(recent) {
        // Only days with completedAyahs above zero count; a day with pages or minutes but no ayahs
        // breaks the streak.
        val read = recent.filter { it.completedAyahs > 0 }.map { it.date }.toSet()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val day = Calendar.getInstance()
        // For example, with readings on the two days before today and on the fourth day back, and
        // none today, counting starts at yesterday, counts 2, and stops at the gap three days
        // back.
        if (format.format(day.time) !in read) day.add(Calendar.DAY_OF_YEAR, -1)
        var count = 0
        while (format.format(day.time) in read) {
            count++
            day.add(Calendar.DAY_OF_YEAR, -1)
        }
        count
    }

    IqraCard(testTag = "habits_goal_card") {
        SectionTitle(stringResource(R.string.habits_daily_goal))
        Text(stringResource(R.string.habits_goal_type))
        Row(horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)) {
            listOf(
                "AYAHS" to R.string.habits_goal_ayahs,
                "PAGES" to R.string.habits_goal_pages,
                "DURATION_MINUTES" to R.string.habits_goal_minutes,
            ).forEach { (key, label) ->
                FilterChip(
                    selected = type == key,
                    onClick = { type = key },
                    label = { Text(stringResource(label)) },
                    modifier = Modifier.testTag("habits_goal_$key"),
                )
            }
        }
        NumberField(stringResource(R.string.habits_goal_value), value, "habits_goal_value", { value = it }, Modifier.fillMaxWidth())
        IqraPrimaryButton(
            text = stringResource(R.string.habits_save_goal),
            testTag = "habits_save_goal",
            onClick = { scope.launch { setDailyGoal(goalRepository, type, value.toIntOrNull() ?: 0, context, feedback) } },
        )
        SectionTitle(stringResource(R.string.habits_today_progress))
        // Progress is measured in the goal's own unit, and minutes are floored from seconds (150 s
        // counts as 2). Without a goal, ayahs are counted.
        val done = when (goal?.targetType) {
            "PAGES" -> progress?.completedPages ?: 0
            "DURATION_MINUTES" -> ((progress?.readingDurationSeconds ?: 0L) / 60).toInt()
            else -> progress?.completedAyahs ?: 0
        }
        // The progress bar is clamped to 0..1, so 30 read against a target of 20 shows a full bar.
        goal?.let { current ->
            Text(stringResource(R.string.habits_progress_format, done, current.targetValue), modifier = Modifier.testTag("habits_today_progress"))
            LinearProgressIndicator(
                progress = { (done.toFloat() / current.targetValue).coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Text(stringResource(R.string.habits_current_streak, streak), modifier = Modifier.testTag("habits_streak"))
        Text(stringResource(R.string.habits_active_days, activeDays))
    }

    IqraCard(testTag = "habits_khatmah_card") {
        SectionTitle(stringResource(R.string.habits_khatmah))
        // Elapsed days are whole 24-hour spans since startedAt. For example, a 30-day plan started
        // 45 hours ago has elapsed 1 and shows 29 days left, never below 0.
        plan?.let { current ->
            val elapsed = ((System.currentTimeMillis() - current.startedAt) / 86_400_000L).toInt()
            Text(stringResource(R.string.habits_khatmah_progress, pagesRead, MushafPages), modifier = Modifier.testTag("habits_khatmah_progress"))
            LinearProgressIndicator(progress = { pagesRead.toFloat() / MushafPages }, modifier = Modifier.fillMaxWidth())
            // Integer percent of the 604 pages, rounded down.
            Text(stringResource(R.string.habits_khatmah_percent, pagesRead * 100 / MushafPages))
            if (current.completedAt != null) {
                Text(stringResource(R.string.habits_khatmah_completed), color = MaterialTheme.colorScheme.primary)
            } else {
                Text(stringResource(R.string.habits_khatmah_remaining, (current.targetDays - elapsed).coerceAtLeast(0)))
            }
        }
        NumberField(stringResource(R.string.habits_khatmah_days), days, "habits_khatmah_days", { days = it }, Modifier.fillMaxWidth())
        IqraPrimaryButton(
            text = stringResource(R.string.habits_start_khatmah),
            testTag = "habits_start_khatmah",
            onClick = { scope.launch { startKhatmahPlan(khatmahRepository, days.toIntOrNull() ?: 0, context, feedback) } },
        )
    }
}

@Composable
private fun MemorizationTab(
    quranRepository: QuranRepository,
    memorizationRepository: MemorizationRepository,
    recitationManager: RecitationManager,
    audioDownloadDao: AudioDownloadDao,
    mediaController: MediaController?,
    onOpenAyah: (Int, Int) -> Unit,
    feedback: MutableState<String?>,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val ranges by memorizationRepository.ranges.collectAsState(initial = emptyList())
    // Surah names load once. Until they arrive, card titles show the surah number.
    val surahNames = remember { mutableStateOf<Map<Int, String>>(emptyMap()) }
    LaunchedEffect(Unit) { surahNames.value = quranRepository.getSurahs().associate { it.number to it.nameArabic } }
    // The audio controller is rebuilt only if the recitation manager or the DAO changes.
    val audioController = remember(recitationManager, audioDownloadDao) { AyahAudioController(recitationManager, audioDownloadDao) }
    Column(verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)) {
        MemorizationForm(quranRepository, memorizationRepository, feedback)
        if (ranges.isEmpty()) Text(stringResource(R.string.memorization_empty), modifier = Modifier.testTag("memorization_empty"))
        // Each card's play action runs playMemorizationRange on this tab's scope and sends its
        // message to the shared feedback line.
        ranges.forEach { range ->
            MemorizationRangeCard(
                range, quranRepository, memorizationRepository, surahNames,
                onPlay = {
                    scope.launch { playMemorizationRange(mediaController, range, audioController, surahNames, context) { feedback.value = it } }
                },
                onOpenAyah = onOpenAyah,
            )
        }
    }
}

@Composable
private fun MemorizationForm(quranRepository: QuranRepository, memorizationRepository: MemorizationRepository, feedback: MutableState<String?>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the open flag and the typed fields across configuration changes;
    // closing the form keeps the typed values for the next time it opens.
    var open by rememberSaveable { mutableStateOf(false) }
    var surah by rememberSaveable { mutableStateOf("") }
    var start by rememberSaveable { mutableStateOf("") }
    var end by rememberSaveable { mutableStateOf("") }
    var repeat by rememberSaveable { mutableStateOf("3") }
    // While closed, only the add button is shown and the rest of the form is skipped.
    if (!open) {
        IqraPrimaryButton(text = stringResource(R.string.memorization_add_range), testTag = "memorization_add_range", onClick = { open = true })
        return
    }
    IqraCard(testTag = "memorization_form") {
        SectionTitle(stringResource(R.string.memorization_select_range))
        NumberField(stringResource(R.string.memorization_surah_number), surah, "memorization_surah", { surah = it }, Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)) {
            NumberField(stringResource(R.string.memorization_start_ayah), start, "memorization_start", { start = it }, Modifier.weight(1f))
            NumberField(stringResource(R.string.memorization_end_ayah), end, "memorization_end", { end = it }, Modifier.weight(1f))
        }
        NumberField(stringResource(R.string.memorization_repeat_setting), repeat, "memorization_repeat", { repeat = it }, Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)) {
            IqraPrimaryButton(
                text = stringResource(R.string.memorization_save_range),
                testTag = "memorization_save_range",
                onClick = {
                    scope.launch {
                        // Each field is passed as a nullable Int, so text that does not parse
                        // arrives as null for saveMemorizationRange to handle.
                        saveMemorizationRange(
                            surah.toIntOrNull(), start.toIntOrNull(), end.toIntOrNull(), repeat.toIntOrNull(),
                            memorizationRepository, { feedback.value = it }, context, quranRepository,
                        )
                    }
                },
            )
            IqraSecondaryButton(text = stringResource(R.string.memorization_close_range), testTag = "memorization_close_range", onClick = { open = false })
        }
    }
}

@Composable
private fun MemorizationRangeCard(
    range: MemorizationRangeEntity,
    quranRepository: QuranRepository,
    memorizationRepository: MemorizationRepository,
    surahNames: MutableState<Map<Int, String>>,
    onPlay: () -> Unit,
    onOpenAyah: (Int, Int) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Revealed text and loaded ayahs are tied to the range id, so they reset when a card is reused
    // for another range.
    var revealed by remember(range.id) { mutableStateOf(false) }
    var ayahs by remember(range.id) { mutableStateOf<List<Ayah>>(emptyList()) }
    // Loads the whole surah and keeps only the ayahs within the inclusive start..end range,
    // reloading when the surah or either bound changes.
    LaunchedEffect(range.surahNumber, range.startAyah, range.endAyah) {
        ayahs = quranRepository.getAyahsForSurah(range.surahNumber).filter { it.ayahNumber in range.startAyah..range.endAyah }
    }
    // The range 1 to 20 with 18 steps gives 20 whole-number positions, saved only when the drag
    // ends.
    var repeat by remember(range.repeatCount) { mutableStateOf(range.repeatCount.toFloat()) }
    val tag = "memorization_range_${range.id}"
    IqraCard(testTag = tag) {
        Text(
            stringResource(
                R.string.memorization_range_title,
                surahNames.value[range.surahNumber] ?: range.surahNumber.toString(), range.startAyah, range.endAyah,
            ),
            fontWeight = FontWeight.Bold,
        )
        Text(stringResource(R.string.memorization_review_count, range.reviewCount))
        // The ayah text stays behind the placeholder until revealed, so the range can be recited
        // from memory first.
        Text(
            if (revealed) ayahs.joinToString(" ") { it.textUthmani } else stringResource(R.string.memorization_hidden_placeholder),
            style = MaterialTheme.typography.bodyLarge,
        )
        Text(stringResource(R.string.memorization_repeat_setting) + ": " + repeat.toInt())
        Slider(
            value = repeat,
            onValueChange = { repeat = it },
            onValueChangeFinished = { scope.launch { setRangeRepeatCount(memorizationRepository, range, repeat) } },
            valueRange = 1f..20f,
            steps = 18,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(IqraSpacing.extraSmall)) {
            TextButton(onClick = { revealed = !revealed }) {
                Text(stringResource(if (revealed) R.string.memorization_hide else R.string.memorization_reveal))
            }
            // Flips the memorized flag from the range's current stored value.
            TextButton(
                onClick = { scope.launch { setRangeMemorized(memorizationRepository, range, !range.isMemorized) } },
                modifier = Modifier.testTag("${tag}_memorized"),
            ) { Text(stringResource(if (range.isMemorized) R.string.memorization_mark_undone else R.string.memorization_mark_done)) }
            TextButton(
                onClick = { scope.launch { recordRangeReview(memorizationRepository, range) } },
                modifier = Modifier.testTag("${tag}_review"),
            ) { Text(stringResource(R.string.memorization_record_review)) }
            TextButton(onClick = onPlay, modifier = Modifier.testTag("${tag}_play")) {
                Text(stringResource(R.string.memorization_play_range))
            }
            // Opens the reader at the first ayah of the range.
            TextButton(onClick = { onOpenAyah(range.surahNumber, range.startAyah) }, modifier = Modifier.testTag("${tag}_open")) {
                Text(stringResource(R.string.memorization_open_reader))
            }
            TextButton(
                onClick = { scope.launch { deleteMemorizationRange(memorizationRepository, range) } },
                modifier = Modifier.testTag("${tag}_delete"),
            ) { Text(stringResource(R.string.memorization_delete), color = MaterialTheme.colorScheme.error) }
        }
    }
}
