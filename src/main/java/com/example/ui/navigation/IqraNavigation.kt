/*
 * Builds the app's Compose navigation graph and the shared audio objects its screens use. Each
 * route creates its own view model from the injected repositories. Every screen navigates through
 * the one NavHostController, either by pushing a route or by popping back. The media controller,
 * recitation manager and audio download DAO are created once at this level and passed to the
 * reader, extra-features, audio and mini-player code, so they all work on the same playback state.
 * The current back-stack route decides whether the mini-player sits below the NavHost.
 */
package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import com.example.audio.AudioMiniPlayer
import com.example.audio.RecitationManager
import com.example.audio.rememberIqraMediaController
import com.example.data.audio.Mp3QuranAudioRepository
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
import com.example.ui.screens.about.AboutScreen
import com.example.ui.screens.audio.AudioScreen
import com.example.ui.screens.bookmarks.BookmarksScreen
import com.example.ui.screens.history.ReadingHistoryScreen
import com.example.ui.screens.home.HomeScreen
import com.example.ui.screens.library.QuranLibraryScreen
import com.example.ui.screens.notes.NotesScreen
import com.example.ui.screens.phase4.PhaseFourScreen
import com.example.ui.screens.reader.QuranReaderScreen
import com.example.ui.screens.search.QuranSearchScreen
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.tokens.IqraMotion
import com.example.ui.viewmodel.BookmarksViewModel
import com.example.ui.viewmodel.HistoryViewModel
import com.example.ui.viewmodel.NotesViewModel
import com.example.ui.viewmodel.QuranLibraryViewModel
import com.example.ui.viewmodel.QuranReaderViewModel
import com.example.ui.viewmodel.SearchViewModel

/**
 * Gets every repository from its caller and creates none itself. Only the audio catalog, the
 * download DAO and the per-route view models are built here, and the theme state is passed through
 * unchanged to home and library.
 */
@Composable
fun IqraNavHost(
    navController: NavHostController,
    quranRepository: QuranRepository,
    readerPositionRepository: ReaderPositionRepository,
    bookmarkRepository: BookmarkRepository,
    ayahNoteRepository: AyahNoteRepository,
    readingHistoryRepository: ReadingHistoryRepository,
    readingProgressRepository: ReadingProgressRepository,
    prayerSettingsRepository: PrayerSettingsRepository,
    readingGoalRepository: ReadingGoalRepository,
    khatmahRepository: KhatmahRepository,
    memorizationRepository: MemorizationRepository,
    userPreferencesRepository: UserPreferencesRepository,
    currentTheme: AppThemeMode,
    onToggleTheme: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is a key for the DAO and recitation manager below, so their instances are
    // rebuilt only if the composition's context changes.
    val context = LocalContext.current
    // A single media controller for the whole graph, so the reader, audio screen, extra-features
    // screen and mini-player all control the same playback.
    val mediaController = rememberIqraMediaController()
    val audioDownloadDao = remember(context) {
        IqraDatabase.getDatabase(context).audioDownloadDao()
    }
    // Remembered outside the NavHost, so it survives moves between routes and is shared by the
    // reader, extra-features and audio screens. The catalog gets the application context rather
    // than the composition's context.
    val recitationManager = remember(context, quranRepository, userPreferencesRepository) {
        RecitationManager(
            catalog = Mp3QuranAudioRepository(context.applicationContext),
            quranRepository = quranRepository,
            preferences = userPreferencesRepository,
        )
    }
    // This is a State that updates on each navigation, so this composable recomposes and the
    // mini-player check below always sees the shown destination. It is null until the graph has a
    // back-stack entry.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // The route is the declared pattern, not the filled-in path: any reader screen reports
    // "reader/{surahNumber}?ayah={ayahNumber}".
    val currentRoute = navBackStackEntry?.destination?.route

    // The NavHost takes weight(1f), so the mini-player below keeps its natural height and the
    // screens fill what is left. When the mini-player is hidden, the NavHost gets the full height.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Forward moves slide toward Start and pops slide toward End, so going back visibly
        // reverses the motion. Start and End follow layout direction, so the direction flips in
        // right-to-left locales.
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.weight(1f),
            enterTransition = {
                fadeIn(animationSpec = IqraMotion.defaultFadeIn) +
                    slideIntoContainer(
                        towards = AnimatedContentTransitionScope.SlideDirection.Start,
                        animationSpec = IqraMotion.screenEnter,
                    )
            },
            exitTransition = {
                fadeOut(animationSpec = IqraMotion.defaultFadeOut) +
                    slideOutOfContainer(
                        towards = AnimatedContentTransitionScope.SlideDirection.Start,
                        animationSpec = IqraMotion.screenExit,
                    )
            },
            popEnterTransition = {
                fadeIn(animationSpec = IqraMotion.defaultFadeIn) +
                    slideIntoContainer(
                        towards = AnimatedContentTransitionScope.SlideDirection.End,
                        animationSpec = IqraMotion.screenEnter,
                    )
            },
            popExitTransition = {
                fadeOut(animationSpec = IqraMotion.defaultFadeOut) +
                    slideOutOfContainer(
                        towards = AnimatedContentTransitionScope.SlideDirection.End,
                        animationSpec = IqraMotion.screenExit,
                    )
            },
        ) {
            // Start destination, so with an ordinary back stack every other route sits above it.
            composable("home") {
                // Home and library each build their own QuranLibraryViewModel, so they share no
                // in-memory state. Home passes loadFullLibraryOnStart = false, and library leaves
                // it at its default.
                val libraryViewModel = remember {
                    QuranLibraryViewModel(
                        quranRepository = quranRepository,
                        readerPositionRepository = readerPositionRepository,
                        bookmarkRepository = bookmarkRepository,
                        ayahNoteRepository = ayahNoteRepository,
                        loadFullLibraryOnStart = false,
                    )
                }

                // Every callback pushes a new entry except audio, which uses launchSingleTop so
                // that a second tap while audio is already on top does not stack a duplicate.
                HomeScreen(
                    viewModel = libraryViewModel,
                    currentTheme = currentTheme,
                    onToggleTheme = onToggleTheme,
                    onNavigateToLibrary = { navController.navigate("library") },
                    onNavigateToReader = { surahNumber, ayahNumber ->
                        navController.navigate(IqraDestinations.readerRoute(surahNumber, ayahNumber))
                    },
                    onNavigateToSearch = { navController.navigate("search") },
                    onNavigateToBookmarks = { navController.navigate("bookmarks") },
                    onNavigateToNotes = { navController.navigate("notes") },
                    onNavigateToHistory = { navController.navigate("history") },
                    onNavigateToAudio = { navController.navigate("audio") { launchSingleTop = true } },
                    onNavigateToAbout = { navController.navigate("about") },
                    onNavigateToPhaseFour = { navController.navigate("phase4") }
                )
            }

            composable("library") {
                // A plain remember keeps this instance only while the destination is in
                // composition. Coming back to library after visiting another route builds a fresh
                // view model.
                val libraryViewModel = remember {
                    QuranLibraryViewModel(
                        quranRepository = quranRepository,
                        readerPositionRepository = readerPositionRepository,
                        bookmarkRepository = bookmarkRepository,
                        ayahNoteRepository = ayahNoteRepository,
                    )
                }

                // onNavigateHome pops instead of navigating to "home", so it returns to the
                // existing home entry and does not push a second one.
                QuranLibraryScreen(
                    viewModel = libraryViewModel,
                    currentTheme = currentTheme,
                    onToggleTheme = onToggleTheme,
                    onNavigateToReader = { surahNumber, ayahNumber ->
                        navController.navigate(IqraDestinations.readerRoute(surahNumber, ayahNumber))
                    },
                    onNavigateToSearch = { navController.navigate("search") },
                    onNavigateToBookmarks = { navController.navigate("bookmarks") },
                    onNavigateToNotes = { navController.navigate("notes") },
                    onNavigateToHistory = { navController.navigate("history") },
                    onNavigateHome = { navController.popBackStack() }
                )
            }

            // surahNumber is a path segment and ayah an optional query parameter.
            // "reader/2?ayah=255" gives 2 and 255, and "reader/2" gives ayahNumber 1 from the
            // default. Any route built by IqraDestinations.readerRoute has to match this pattern.
            composable(
                route = "reader/{surahNumber}?ayah={ayahNumber}",
                arguments = listOf(
                    navArgument("surahNumber") {
                        type = NavType.IntType
                        // Used when the argument is absent. A required path segment still has to
                        // be present for the route to match.
                        defaultValue = 1
                    },
                    navArgument("ayahNumber") {
                        type = NavType.IntType
                        defaultValue = 1
                    },
                ),
            ) { backStackEntry ->
                val surahNumber = backStackEntry.arguments?.getInt("surahNumber") ?: 1
                // The ?: 1 fallbacks apply only when the arguments bundle itself is null. A
                // missing argument is already covered by the defaultValue declarations.
                val ayahNumber = backStackEntry.arguments?.getInt("ayahNumber") ?: 1
                // Keyed on both numbers, so different arguments in this composition build a new
                // view model and run loadSurah again. The same arguments reuse the instance and
                // load nothing.
                val readerViewModel = remember(surahNumber, ayahNumber) {
                    QuranReaderViewModel(
                        quranRepository = quranRepository,
                        bookmarkRepository = bookmarkRepository,
                        ayahNoteRepository = ayahNoteRepository,
                        readerPositionRepository = readerPositionRepository,
                        readingHistoryRepository = readingHistoryRepository,
                        readingProgressRepository = readingProgressRepository,
                        userPreferencesRepository = userPreferencesRepository,
                        khatmahRepository = khatmahRepository,
                    ).apply {
                        // Loads the requested surah + ayah once when surahNumber/ayahNumber change.
                        loadSurah(surahNumber, ayahNumber)
                    }
                }

                // Receives the shared recitation manager, download DAO and media controller rather
                // than private copies, so reader playback is the same playback the mini-player and
                // audio screen show.
                QuranReaderScreen(
                    viewModel = readerViewModel,
                    onBack = { navController.popBackStack() },
                    onNavigateToReader = { surah, ayah ->
                        navController.navigate(IqraDestinations.readerRoute(surah, ayah)) {
                            // Matching on the route pattern removes the current reader entry
                            // before the new one is pushed. Moving from surah 2 to surah 3 then
                            // back therefore returns to the screen that opened the reader, not to
                            // surah 2.
                            popUpTo("reader/{surahNumber}?ayah={ayahNumber}") { inclusive = true }
                            // Stops a duplicate entry if the same destination is already on top
                            // after the pop.
                            launchSingleTop = true
                        }
                    },
                    recitationManager = recitationManager,
                    audioDownloadDao = audioDownloadDao,
                    mediaController = mediaController,
                    onOpenAudioLibrary = { navController.navigate("audio") { launchSingleTop = true } },
                )
            }

            composable("search") {
                // Built from the Quran repository alone. Like the other plainly remembered view
                // models, it is recreated whenever this route re-enters composition, for example
                // on returning from the reader.
                val searchViewModel = remember {
                    SearchViewModel(
                        quranRepository = quranRepository,
                    )
                }

                QuranSearchScreen(
                    viewModel = searchViewModel,
                    onNavigateBack = { navController.popBackStack() },
                    onNavigateToAyah = { surahNumber, ayahNumber ->
                        navController.navigate(IqraDestinations.readerRoute(surahNumber, ayahNumber))
                    }
                )
            }

            // Bookmarks, notes and history follow the same pattern: their own view model, back by
            // popping, and a selected ayah opening a new reader entry on top of this screen.
            composable("bookmarks") {
                val bookmarksViewModel = remember {
                    BookmarksViewModel(
                        bookmarkRepository = bookmarkRepository,
                        quranRepository = quranRepository,
                    )
                }

                BookmarksScreen(
                    viewModel = bookmarksViewModel,
                    onNavigateBack = { navController.popBackStack() },
                    onNavigateToAyah = { surahNumber, ayahNumber ->
                        navController.navigate(IqraDestinations.readerRoute(surahNumber, ayahNumber))
                    }
                )
            }

            composable("notes") {
                val notesViewModel = remember {
                    NotesViewModel(
                        ayahNoteRepository = ayahNoteRepository,
                        quranRepository = quranRepository,
                    )
                }

                NotesScreen(
                    viewModel = notesViewModel,
                    onNavigateBack = { navController.popBackStack() },
                    onNavigateToAyah = { surahNumber, ayahNumber ->
                        navController.navigate(IqraDestinations.readerRoute(surahNumber, ayahNumber))
                    }
                )
            }

            composable("history") {
                val historyViewModel = remember {
                    HistoryViewModel(
                        readingHistoryRepository = readingHistoryRepository,
                        quranRepository = quranRepository,
                    )
                }

                ReadingHistoryScreen(
                    viewModel = historyViewModel,
                    onNavigateBack = { navController.popBackStack() },
                    onNavigateToAyah = { surahNumber, ayahNumber ->
                        navController.navigate(IqraDestinations.readerRoute(surahNumber, ayahNumber))
                    }
                )
            }

            // Builds no view model here. The screen receives the repositories directly, plus the
            // same audio objects the reader and audio routes use.
            composable("phase4") {
                PhaseFourScreen(
                    quranRepository = quranRepository,
                    prayerSettingsRepository = prayerSettingsRepository,
                    readingGoalRepository = readingGoalRepository,
                    readingProgressRepository = readingProgressRepository,
                    khatmahRepository = khatmahRepository,
                    memorizationRepository = memorizationRepository,
                    recitationManager = recitationManager,
                    audioDownloadDao = audioDownloadDao,
                    mediaController = mediaController,
                    onBack = { navController.popBackStack() },
                    onOpenAyah = { surahNumber, ayahNumber ->
                        navController.navigate(IqraDestinations.readerRoute(surahNumber, ayahNumber))
                    },
                )
            }

            // Navigations to this route use launchSingleTop, so repeated opens from the home
            // screen, reader or mini-player while it is on top reuse one entry.
            composable("audio") {
                AudioScreen(
                    quranRepository = quranRepository,
                    audioDownloadDao = audioDownloadDao,
                    recitationManager = recitationManager,
                    mediaController = mediaController,
                    onBack = { navController.popBackStack() },
                )
            }

            // Needs no repositories. Its only action pops back to the previous entry.
            composable("about") {
                AboutScreen(onBack = { navController.popBackStack() })
            }
        }
        // The persistent mini-player is not a route destination, so it stays visible across screens.
        // It is hidden while the audio route is shown.
        if (currentRoute != "audio") {
            // Drives the same media controller as the screens above, so it reflects playback
            // started anywhere in the graph. Opening the library uses launchSingleTop like the
            // other audio entry points.
            AudioMiniPlayer(
                mediaController = mediaController,
                onOpenAudioLibrary = { navController.navigate("audio") { launchSingleTop = true } },
            )
        }
    }
}
